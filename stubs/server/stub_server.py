#!/usr/bin/env python3
"""Stand-in for the outside servers the app talks to but that cannot be reached
here: the ad server (/app/getAds), the consent server (/consent/...) and the
store listing (/store/version). Answers come from a JSON data file that is
re-read on every request, so edits take effect at once. Standard library only.

Run:  python3 stubs/server/stub_server.py [--port 8080] [--data stubs/server/data.json]
Defaults: port 8080, data file = data.json beside this script; binds 127.0.0.1.

Endpoints:
  GET  /app/getAds?appKey=KEY             ads for KEY from data["ads"]
  GET  /consent/privacy-policy?packageName=PKG   consent settings from data["consent"]
  POST /consent/policy-button              JSON body {"packageName": PKG, ...}; recorded in memory
  GET  /consent/choices?packageName=PKG    recorded bodies for PKG, in arrival order
  GET  /store/version?id=PKG              store listing from data["store"]
  GET  /privacy                            tiny HTML privacy page
"""
import argparse
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA_PATH = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
RECORDED = []  # consent bodies in arrival order
LOCK = threading.Lock()


def load_data():
    with open(DATA_PATH, encoding="utf-8") as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def send_json(self, code, obj):
        body = json.dumps(obj).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def fail(self, code, message):
        self.send_json(code, {"status": False, "message": message})

    def lookup(self, section, key):
        """Entry data[section][key], or None after answering 400/404/500."""
        if not isinstance(key, str) or not key:
            return self.fail(400, "missing or bad parameter")
        try:
            entry = load_data().get(section, {}).get(key)
        except (OSError, ValueError) as e:
            return self.fail(500, f"cannot read data file: {e}")
        if entry is None:
            self.fail(404, f"unknown {section} key: {key}")
        return entry

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/app/getAds":
            e = self.lookup("ads", q.get("appKey"))
            if e is not None:
                self.send_json(200, {"status": True, "privacyUrl": e.get("privacyUrl"),
                                     "data": [{"adsOfThisCategory": e.get("ads", [])}]})
        elif url.path == "/consent/privacy-policy":
            e = self.lookup("consent", q.get("packageName"))
            if e is not None:
                self.send_json(200, {"status": True, "data": {
                    "eeaUser": e.get("eea", False), "account": {"urlPp": e.get("privacyUrl")}}})
        elif url.path == "/consent/choices":
            pkg = q.get("packageName")
            if self.lookup("consent", pkg) is not None:
                with LOCK:
                    items = [b for b in RECORDED if b.get("packageName") == pkg]
                self.send_json(200, {"status": True, "data": items})
        elif url.path == "/store/version":
            e = self.lookup("store", q.get("id"))
            if e is not None:
                self.send_json(200, {"status": True, "version": e.get("version"), "date": e.get("date")})
        elif url.path == "/privacy":
            body = b"<!DOCTYPE html><html><head><title>Privacy policy</title></head>" \
                   b"<body><h1>Privacy policy</h1><p>Stub privacy policy page.</p></body></html>"
            self.send_response(200)
            self.send_header("Content-Type", "text/html; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)
        else:
            self.fail(404, f"no such endpoint: {url.path}")

    def do_POST(self):
        url = urlparse(self.path)
        if url.path != "/consent/policy-button":
            return self.fail(404, f"no such endpoint: {url.path}")
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw.decode("utf-8"))
        except (UnicodeDecodeError, json.JSONDecodeError):
            return self.fail(400, "body is not JSON")
        if not isinstance(body, dict):
            return self.fail(400, "body must be a JSON object")
        pkg = body.get("packageName")
        if self.lookup("consent", pkg) is None:
            return
        with LOCK:
            RECORDED.append(body)
            count = sum(1 for b in RECORDED if b.get("packageName") == pkg)
        self.send_json(200, {"status": True, "message": "recorded", "count": count})

    def log_message(self, fmt, *args):
        print("stub:", fmt % args, flush=True)


def main():
    global DATA_PATH
    p = argparse.ArgumentParser(description="Stub ad/consent/store server")
    p.add_argument("--port", type=int, default=8080)
    p.add_argument("--data", default=DATA_PATH)
    a = p.parse_args()
    DATA_PATH = os.path.abspath(a.data)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print(f"stub server listening on http://127.0.0.1:{a.port}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
