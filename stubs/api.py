#!/usr/bin/env python3
"""Stand-in for the site's API, which can't be had here: a small server on this machine.

GET / answers {"results": [...]} with the "results" of the JSON file given on the command line,
read anew on each request; a logo given as a file name is served from beside that file, and its URL is
made absolute against the address the request came to.

    python3 stubs/api.py stubs/entries.json [port]    (port 8000 by default, on 127.0.0.1)
"""
import json
import os
import sys
from functools import partial
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urljoin

entries_file = sys.argv[1]
port = int(sys.argv[2]) if len(sys.argv) > 2 else 8000


class Api(SimpleHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/":
            return super().do_GET()  # the logo files
        with open(entries_file, encoding="utf-8") as f:
            results = json.load(f)["results"]
        base = "http://%s/" % self.headers["Host"]
        for entry in results:
            if entry.get("logo"):
                entry["logo"] = urljoin(base, entry["logo"])
        body = json.dumps({"results": results}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


handler = partial(Api, directory=os.path.dirname(os.path.abspath(entries_file)))
print("API stand-in on http://127.0.0.1:%d/ serving %s" % (port, entries_file), flush=True)
ThreadingHTTPServer(("127.0.0.1", port), handler).serve_forever()
