#!/usr/bin/env python3
"""Stand-in for the Boba backend (the product's own server, which can't be had), for the keyboard's
BobaClient: characters, community characters and search, "my voices", voice notes (POST /v1/phrases,
audio jobs, the audio file), dictation (POST /v1/stt), Ask (POST /v1/ask as text/event-stream),
Ask conversations and their messages, and reports.

Real work where a Debian package does it: the voice note is spoken from its text by espeak-ng (WAV),
and the uploaded WAV is transcribed by pocketsphinx_continuous (converted to 16 kHz mono 16-bit by sox
when it differs). What no package does here (answering as a character, rewriting in style,
translating) is a plain stand-in computed from the request. Characters, voices, accounts (tokens)
and prices come from data.json beside this file; balances, conversations and jobs live in memory.

Usage: python3 boba_server.py [PORT] [DATA.json]   (PORT 0 or none: a free port)
The first stdout line is the base URL, e.g. http://127.0.0.1:43121
"""
import json, os, re, subprocess, sys, tempfile, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = {}
LOCK = threading.Lock()
BALANCES = {}          # token -> credits
CONVERSATIONS = []     # newest last: {"id", "token", "title", "characterId", "messages": [{"role", "text"}]}
JOBS = {}              # job id -> {"status", "text", "file", "balance", "done": Event}
REPORTS = []
AUDIO_DIR = tempfile.mkdtemp(prefix="boba_audio_")


class ApiError(Exception):
    def __init__(self, status, code, message):
        super().__init__(message)
        self.status, self.code, self.message = status, code, message


def character(cid):
    for c in DATA["characters"]:
        if c["id"] == cid:
            return c
    return None


def public(c):
    return {k: v for k, v in c.items() if k != "espeak"}


def charge(token, what):
    cost = DATA["costs"].get(what, 0)
    with LOCK:
        if BALANCES[token] < cost:
            raise ApiError(402, "insufficient_credits", "You're out of credits. Get more in the Boba app.")
        BALANCES[token] -= cost
        return BALANCES[token]


def styled_text(text, c, styled, translate_to):
    # Stand-in for the rewrite and the translation: computed from the request, not generated.
    if styled and c:
        text = "%s says: %s" % (c["name"], text)
    if translate_to:
        text = "[%s] %s" % (translate_to, text)
    return text.strip()


def speak(job_id, text, voice):
    job = JOBS[job_id]
    time.sleep(DATA.get("audioJobSeconds", 0))   # how long a job stays "pending" at least, as a real one would
    path = os.path.join(AUDIO_DIR, job_id + ".wav")
    spoken = re.sub(r"^\[[^\]]*\]\s*", "", text)
    try:
        subprocess.run(["espeak-ng", "-v", voice, "-w", path, spoken], check=True, capture_output=True, timeout=60)
        job.update(status="done", file=path)
    except Exception as e:
        job.update(status="failed", error=str(e))
    job["event"].set()


def transcribe(wav_bytes):
    with tempfile.TemporaryDirectory() as d:
        src, dst = os.path.join(d, "in.wav"), os.path.join(d, "16k.wav")
        with open(src, "wb") as f:
            f.write(wav_bytes)
        ok = wav_bytes[:4] == b"RIFF" and wav_bytes[22:24] == b"\x01\x00" \
            and wav_bytes[24:28] == (16000).to_bytes(4, "little") and wav_bytes[34:36] == b"\x10\x00"
        if not ok:
            r = subprocess.run(["sox", src, "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", dst],
                               capture_output=True)
            if r.returncode != 0:
                raise ApiError(400, "bad_audio", "Could not read the recording.")
            src = dst
        r = subprocess.run(["pocketsphinx_continuous", "-infile", src, "-logfn", os.devnull],
                           capture_output=True, text=True, timeout=120)
        if r.returncode != 0:
            raise ApiError(500, "stt_failed", "Could not transcribe the recording.")
        return " ".join(r.stdout.split())


def multipart(body, content_type):
    m = re.search(r'boundary="?([^";]+)"?', content_type or "")
    if not m:
        raise ApiError(400, "bad_request", "Expected multipart/form-data.")
    fields = {}
    for part in body.split(b"--" + m.group(1).encode())[1:]:
        if part.startswith(b"--"):
            break
        head, _, value = part.partition(b"\r\n\r\n")
        name = re.search(rb'name="([^"]*)"', head)
        if name:
            fields[name.group(1).decode()] = value[:-2] if value.endswith(b"\r\n") else value
    return fields


def summary(conv):
    last = conv["messages"][-1]["text"] if conv["messages"] else ""
    return {"id": conv["id"], "title": conv["title"], "preview": last[:80], "characterId": conv["characterId"]}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.command, fmt % args))

    def send_json(self, obj, status=200):
        body = json.dumps(obj).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def token(self):
        auth = self.headers.get("Authorization", "")
        tok = auth[7:].strip() if auth.startswith("Bearer ") else None
        if tok not in DATA["accounts"]:
            raise ApiError(401, "unauthorized", "Your session has ended. Open the Boba app to sign in again.")
        return tok

    def need_account(self, tok):
        if not DATA["accounts"][tok].get("account"):
            raise ApiError(403, "account_required", "Create a Boba account to use this.")

    def json_body(self):
        try:
            return json.loads(self.body or b"{}")
        except ValueError:
            raise ApiError(400, "bad_request", "The request body is not JSON.")

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def route(self, method):
        url = urlsplit(self.path)
        path, q = url.path.rstrip("/"), {k: v[0] for k, v in parse_qs(url.query).items()}
        n = int(self.headers.get("Content-Length") or 0)   # read first, so an error reply leaves the connection clean
        self.body = self.rfile.read(n) if n else b""
        try:
            m = re.fullmatch(r"/v1/audio/([\w-]+)\.wav", path)
            if method == "GET" and m:      # the audio URL carries no token (downloadVoiceNote sends none)
                return self.audio(m.group(1))
            tok = self.token()
            if method == "GET" and path == "/v1/characters":
                return self.send_json({"characters": [public(c) for c in DATA["characters"] if c["saved"] or c["official"]]})
            if method == "GET" and path == "/v1/community/characters":
                return self.search(q)
            if method == "GET" and path == "/v1/voices":
                return self.send_json({"mine": [{"id": v["id"], "name": v["name"], "status": v["status"]} for v in DATA["voices"]]})
            if method == "POST" and path == "/v1/phrases":
                return self.phrase(tok, self.json_body())
            m = re.fullmatch(r"/v1/audio-jobs/([\w-]+)", path)
            if method == "GET" and m:
                return self.job(m.group(1))
            if method == "POST" and path == "/v1/stt":
                return self.stt(tok)
            if method == "POST" and path == "/v1/ask":
                return self.ask(tok, self.json_body())
            if method == "GET" and path == "/v1/conversations":
                limit = int(q.get("limit", 20))
                convs = [summary(c) for c in reversed(CONVERSATIONS) if c["token"] == tok
                         and q.get("kind", "ask") == "ask"]
                return self.send_json({"conversations": convs[:limit]})
            m = re.fullmatch(r"/v1/conversations/([\w-]+)/(messages|report)", path)
            if m:
                conv = next((c for c in CONVERSATIONS if c["id"] == m.group(1) and c["token"] == tok), None)
                if conv is None:
                    raise ApiError(404, "not_found", "That chat no longer exists.")
                if method == "GET" and m.group(2) == "messages":
                    return self.send_json({"messages": conv["messages"][-int(q.get("limit", 40)):]})
                if method == "POST":
                    return self.report(tok, dict(self.json_body(), conversationId=conv["id"]))
            raise ApiError(404, "not_found", "No such endpoint: %s %s" % (method, path))
        except ApiError as e:
            self.send_json({"error": {"code": e.code, "message": e.message}}, e.status)

    def search(self, q):
        chars = DATA["characters"]
        term = (q.get("q") or "").strip().lower()
        if term:
            chars = [c for c in chars if term in c["name"].lower() or term in c.get("tagline", "").lower()]
        else:
            chars = [c for c in chars if not c["official"]]
        if q.get("sort", "popular") == "popular":
            chars = sorted(chars, key=lambda c: -c.get("saves", 0))
        self.send_json({"characters": [public(c) for c in chars[:int(q.get("limit", 20))]]})

    def phrase(self, tok, req):
        self.need_account(tok)
        text = str(req.get("text") or "").strip()
        if not text:
            raise ApiError(400, "empty_text", "Type something first.")
        c = character(req.get("characterId"))
        if c is None:
            raise ApiError(404, "character_not_found", "That character is gone.")
        voice = c.get("espeak", "en")
        if req.get("voiceId"):
            v = next((v for v in DATA["voices"] if v["id"] == req["voiceId"]), None)
            if v is None or v["status"] != "ready":
                raise ApiError(400, "voice_not_ready", "That voice is not ready yet.")
            voice = v.get("espeak", "en")
        phrase_text = styled_text(text, c, req.get("styled"), req.get("translateTo"))
        balance = charge(tok, "phrase")
        job_id = uuid.uuid4().hex
        JOBS[job_id] = {"status": "pending", "text": phrase_text, "balance": balance, "event": threading.Event()}
        threading.Thread(target=speak, args=(job_id, phrase_text, voice), daemon=True).start()
        self.send_json({"status": "pending", "jobId": job_id, "text": phrase_text})

    def job(self, job_id):
        job = JOBS.get(job_id)
        if job is None:
            raise ApiError(404, "not_found", "No such voice job.")
        job["event"].wait(1.0)   # the client polls without pausing: hold each poll up to a second
        if job["status"] == "failed":
            raise ApiError(500, "voice_failed", "Could not make the voice note.")
        if job["status"] == "pending":
            return self.send_json({"status": "pending", "text": job["text"]})
        self.send_json({"status": "done", "text": job["text"], "url": "/v1/audio/%s.wav" % job_id,
                        "mime": "audio/wav", "balance": job["balance"]})

    def audio(self, job_id):
        job = JOBS.get(job_id)
        if job is None or job["status"] != "done":
            raise ApiError(404, "not_found", "No such audio.")
        with open(job["file"], "rb") as f:
            data = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "audio/wav")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def stt(self, tok):
        fields = multipart(self.body, self.headers.get("Content-Type"))
        if not fields.get("audio"):
            raise ApiError(400, "bad_request", "No audio in the request.")
        charge(tok, "stt")      # check and take the credit before the work
        try:
            text = transcribe(fields["audio"])
        except ApiError:
            with LOCK:
                BALANCES[tok] += DATA["costs"].get("stt", 0)
            raise
        self.send_json({"text": text, "lang": (fields.get("lang") or b"").decode(), "balance": BALANCES[tok]})

    def ask(self, tok, req):
        self.need_account(tok)
        question = str(req.get("question") or "").strip()
        conv = None
        if req.get("conversationId"):
            conv = next((c for c in CONVERSATIONS if c["id"] == req["conversationId"] and c["token"] == tok), None)
            if conv is None:
                raise ApiError(404, "not_found", "That chat no longer exists.")
        charge(tok, "ask")
        self.send_response(200)
        self.send_header("Content-Type", "text/event-stream")
        self.send_header("Cache-Control", "no-cache")
        self.send_header("Connection", "close")
        self.end_headers()
        self.close_connection = True

        def event(obj):
            self.wfile.write(("data: %s\n\n" % json.dumps(obj)).encode())
            self.wfile.flush()

        cid = req.get("characterId") or (conv and conv["characterId"])
        c = character(cid) if cid else None
        if not question or (cid and c is None):
            with LOCK:
                BALANCES[tok] += DATA["costs"].get("ask", 0)
            return event({"type": "error", "code": "bad_request" if not question else "character_not_found",
                          "message": "Ask a question first." if not question else "That character is gone."})
        if conv is None:
            conv = {"id": uuid.uuid4().hex[:12], "token": tok, "title": question[:40], "characterId": cid, "messages": []}
            with LOCK:
                CONVERSATIONS.append(conv)
            event({"type": "conversation", "conversation": summary(conv)})
        conv["messages"].append({"role": "user", "text": question})
        # Stand-in for the character's answer: the question echoed, framed by who answers.
        answer = "%s heard you ask: \"%s\" (answer %d in this chat)" % (
            c["name"] if c else "Boba", question, sum(m["role"] == "user" for m in conv["messages"]))
        for word in re.findall(r"\S+\s*", answer):
            event({"type": "text", "delta": word})
            time.sleep(0.02)
        conv["messages"].append({"role": "model", "text": answer})
        event({"type": "done", "text": answer})

    def report(self, tok, req):
        with LOCK:
            REPORTS.append(dict(req, token=tok, at=time.time()))
        self.send_json({"ok": True, "reportId": len(REPORTS)})


def main():
    global DATA
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    with open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        DATA = json.load(f)
    BALANCES.update({t: float(a.get("balance", 0)) for t, a in DATA["accounts"].items()})
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
