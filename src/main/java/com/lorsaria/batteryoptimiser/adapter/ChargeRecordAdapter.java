/*
 * Feeds an ExpandableListView with charge history. Each group is a ChargeRecord that stands for a
 * date, and its children are the records that recordsByDate holds under that date string. Both
 * structures are built by the caller and read by reference. Each group's getDate must be a key in
 * the map, because child counts and children are looked up through it. Group rows show the date;
 * child rows show the start, end, duration and battery level texts of one record.
 */
package com.lorsaria.batteryoptimiser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.models.ChargeRecord;

import java.util.HashMap;
import java.util.List;

/**
 * One group per date; its children are that date's charge sessions.
 */
public class ChargeRecordAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * The ordered group list. Only each element's date is used, as the key into recordsByDate.
     */
    private final List<ChargeRecord> groups;
    /**
     * Maps a date string to that date's records, in display order.
     */
    private final HashMap<String, List<ChargeRecord>> recordsByDate;

    public ChargeRecordAdapter(Context context, List<ChargeRecord> groups, HashMap<String, List<ChargeRecord>> recordsByDate) {
        this.context = context;
        this.groups = groups;
        this.recordsByDate = recordsByDate;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // HashMap.get returns null for a date with no entry, so this throws NullPointerException.
        // Every group therefore needs a list in the map, even an empty one.
        return recordsByDate.get(groups.get(groupPosition).getDate()).size();
    }

    @Override
    public ChargeRecord getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ChargeRecord getChild(int groupPosition, int childPosition) {
        return recordsByDate.get(groups.get(groupPosition).getDate()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions: every group's first child has id 0, and ids shift when records
        // are added or removed. hasStableIds returning false declares exactly that.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is a recycled row and is inflated only the first time. Its text is always
        // reset below, so stale dates never show.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_charge_record_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvGroupDate)).setText(getGroup(groupPosition).getDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_charge_record_child, parent, false);
        }
        // Each child view's texts are overwritten on every call, so recycled rows never keep
        // another record's values. The Start and End prefixes are fixed English text put before
        // the stored time strings.
        ChargeRecord record = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvChargeStart)).setText("Start " + record.getChargeTime());
        ((TextView) convertView.findViewById(R.id.tvChargeEnd)).setText("End " + record.getDischargeTime());
        ((TextView) convertView.findViewById(R.id.tvDuration)).setText(record.getTimeDiff());
        ((TextView) convertView.findViewById(R.id.tvLevelRange)).setText(record.getBatteryLevel());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are for display only and cannot be selected.
        return false;
    }
}
