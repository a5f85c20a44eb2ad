# Stand-in for the app's chat/push server (the server behind PreferencesStore.getServerUrl(), which
# can't be had): a small working replacement on 127.0.0.1. POST /register and /send take the
# form-encoded fields ServerClient posts, answer 200 "OK" and keep what came; GET /received gives
# back everything kept as a JSON array of {"path": ..., "form": {...}}. POST /down makes /register
# and /send answer 500 until POST /up.
#
# Usage: python3 chat_server.py [port]   (port 0 or none = any free port; the first
# stdout line is "PORT <n>").
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

received = []
lock = threading.Lock()
state = {"down": False}


def normalise(raw_path):
    """The path without query, with a doubled leading slash (base URL ending in '/') made single."""
    return "/" + urlsplit(raw_path).path.lstrip("/")


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, body, content_type="text/plain; charset=UTF-8"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        path = normalise(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        if path == "/down":
            state["down"] = True
            self.answer(200, "OK")
        elif path == "/up":
            state["down"] = False
            self.answer(200, "OK")
        elif path in ("/register", "/send"):
            if state["down"]:
                self.answer(500, "Server down")
                return
            form = dict(parse_qsl(body, keep_blank_values=True))
            with lock:
                received.append({"path": path, "form": form})
            self.answer(200, "OK")
        else:
            self.answer(404, "Not found")

    def do_GET(self):
        if normalise(self.path) == "/received":
            with lock:
                text = json.dumps(received)
            self.answer(200, text, "application/json; charset=UTF-8")
        else:
            self.answer(404, "Not found")

    def log_message(self, format, *args):
        # Quiet: a caller that never drains stderr must not block the server.
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("PORT %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
