/*
 * Started with the text to speak in an extra keyed by the string resource speechText. It builds a
 * TextToSpeech engine, speaks once the engine reports it is ready, and stops itself when speech
 * finishes, when speech fails or when setup fails. onDestroy shuts the engine down.
 */
package com.lorsaria.batteryoptimiser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.lorsaria.batteryoptimiser.R;

/**
 * Speaks the alert text it is started with, then stops.
 */
public class ServiceTextToSpeech extends Service {
    private TextToSpeech textToSpeech;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service. With no text, the service
        // stops at once and builds no engine.
        final String text = intent == null ? null : intent.getStringExtra(getString(R.string.speechText));
        if (text == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The init callback runs after this assignment, which is why the lambda can use the field.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // QUEUE_FLUSH drops anything still queued on this engine. "alert" is the utterance
                // id that the progress listener receives.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "alert");
            } else {
                stopSelf();
            }
        });
        // Set before the engine is ready, so onDone and onError are already in place when speak
        // runs.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                stopSelf();
            }

            @Override
            public void onError(String utteranceId) {
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
