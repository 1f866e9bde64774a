#!/usr/bin/env python3
"""Stand-in for the app's two servers, which cannot be had here.

It answers the API host (api.service.example: every call a form POST naming its `api`) and the
update host (update.app.example: the update XML, read from update.xml beside this file, which
the person running it can edit). The app reaches it as its HTTP proxy (http.proxyHost /
http.proxyPort), so the URLs in the code stay as written. Data lives in an in-memory SQLite
database seeded from seed.sql at start; the `where` and `order` fragments the app sends are the
API's own SQL and run as given, every other value is a parameter.

Usage: python3 stubs/server.py [port]   (default 18765, on 127.0.0.1)
"""
import json
import os
import re
import sqlite3
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
db = sqlite3.connect(":memory:", check_same_thread=False)
db.row_factory = sqlite3.Row
lock = threading.Lock()
INCREMENT = re.compile(r"^\s*(\w+)\s*\+\s*(\d+)\s*$")


def now():
    return int(time.time())


def rows(sql, args=()):
    return [dict(r) for r in db.execute(sql, args).fetchall()]


def columns(table):
    return {r["name"] for r in db.execute("PRAGMA table_info(%s)" % table)}


def listing(table, f, default_order="id"):
    """Rows of table filtered by the app's where, in its order, paged by option[limit]/[offset]."""
    sql = "SELECT * FROM %s" % table
    if f.get("where"):
        sql += " WHERE " + f["where"]
    sql += " ORDER BY " + (f.get("option[order]") or default_order)
    sql += " LIMIT ? OFFSET ?"
    return rows(sql, (int(f.get("option[limit]") or -1), int(f.get("option[offset]") or 0)))


def set_columns(table, row_id, values):
    """Updates the given columns of one row; a value "col + N" adds N to that column."""
    allowed = columns(table)
    for col, value in values.items():
        if col not in allowed or col == "id":
            raise ValueError("no column " + col)
        inc = INCREMENT.match(value)
        if inc and inc.group(1) == col:
            db.execute("UPDATE %s SET %s = %s + ? WHERE id = ?" % (table, col, col), (int(inc.group(2)), row_id))
        else:
            db.execute("UPDATE %s SET %s = ? WHERE id = ?" % (table, col), (value, row_id))


def unseen_answers(simcode, que_id):
    r = db.execute("SELECT num FROM remind_answer WHERE simcode = ? AND que_id = ?", (simcode, que_id)).fetchone()
    return r["num"] if r else 0


def unseen_votes(simcode, answer_id):
    r = db.execute("SELECT useful, useless FROM remind_use WHERE simcode = ? AND answer_id = ?",
                   (simcode, answer_id)).fetchone()
    return [r["useful"], r["useless"]] if r else [0, 0]


def question_get_list(f):
    result = listing("question", f)
    if f.get("option[remind]") == "1":
        for q in result:
            q["remind"] = unseen_answers(q["simcode"], q["id"])
    return result


def question_search(f):
    query = "%" + f.get("query", "") + "%"
    sql = "SELECT * FROM question WHERE state = 1 AND (title LIKE ? OR content LIKE ?) ORDER BY %s LIMIT ? OFFSET ?" % (
        f.get("option[order]") or "id desc")
    return {"matches": rows(sql, (query, query, int(f.get("option[limit]") or -1), int(f.get("option[offset]") or 0)))}


QUESTION_FIELDS = ("title", "content", "age", "sex", "keshi_1", "keshi_2", "simcode")


def question_save(f):
    if f.get("id"):
        if not rows("SELECT id FROM question WHERE id = ?", (f["id"],)):
            raise ValueError("no question")
        set_columns("question", f["id"], {k: v for k, v in f.items() if k in columns("question") and k != "id"})
        return None
    t = now()
    cur = db.execute("INSERT INTO question (%s, created, updated, state) VALUES (%s, ?, ?, 1)" % (
        ", ".join(QUESTION_FIELDS), ", ".join("?" * len(QUESTION_FIELDS))),
        tuple(f.get(k, "") for k in QUESTION_FIELDS) + (t, t))
    return cur.lastrowid


def question_answer(f):
    question = rows("SELECT * FROM question WHERE id = ?", (f.get("id"),))
    if not question:
        raise ValueError("no question")
    if f.get("answer[id]"):
        answer = rows("SELECT * FROM answer WHERE id = ? AND que_id = ?", (f["answer[id]"], f["id"]))
        if not answer:
            raise ValueError("no answer")
        values = {k[7:-1]: v for k, v in f.items() if k.startswith("answer[") and k != "answer[id]"}
        set_columns("answer", f["answer[id]"], values)
        for vote in ("useful", "useless"):
            if vote in values:
                add_unseen_vote(answer[0]["simcode"], answer[0]["id"], vote)
        return None
    t = now()
    cur = db.execute("INSERT INTO answer (que_id, content, simcode, user_type, created, updated, state) "
                     "VALUES (?, ?, ?, 0, ?, ?, 1)", (f["id"], f.get("answer[content]", ""), f.get("answer[simcode]", ""), t, t))
    asker = question[0]["simcode"]
    db.execute("INSERT OR IGNORE INTO remind_answer (simcode, que_id, num) VALUES (?, ?, 0)", (asker, f["id"]))
    db.execute("UPDATE remind_answer SET num = num + 1 WHERE simcode = ? AND que_id = ?", (asker, f["id"]))
    return cur.lastrowid


def add_unseen_vote(simcode, answer_id, vote):
    db.execute("INSERT OR IGNORE INTO remind_use (simcode, answer_id, useful, useless) VALUES (?, ?, 0, 0)",
               (simcode, answer_id))
    db.execute("UPDATE remind_use SET %s = %s + 1 WHERE simcode = ? AND answer_id = ?" % (vote, vote), (simcode, answer_id))


def question_get_answer(f):
    found = rows("SELECT * FROM answer WHERE que_id = ? AND id = ?", (f.get("que_id"), f.get("id")))
    if not found:
        raise ValueError("no answer")
    return found[0]


def question_get_answers(f):
    return rows("SELECT * FROM answer WHERE que_id = ? AND state = 1 ORDER BY %s" % (f.get("option[order]") or "id"),
                (f.get("id"),))


def answer_get_my_list(f):
    result = listing("answer", f)
    for a in result:
        q = rows("SELECT title, content, username, created FROM question WHERE id = ?", (a["que_id"],))
        if q:
            a.update({"que_title": q[0]["title"], "que_content": q[0]["content"],
                      "que_username": q[0]["username"], "que_created": q[0]["created"]})
        if f.get("option[remind]") == "1":
            a["remind"] = unseen_votes(a["simcode"], a["id"])
    return result


def answer_set_state(f):
    if db.execute("UPDATE answer SET state = ? WHERE id = ?", (f.get("state"), f.get("id"))).rowcount == 0:
        raise ValueError("no answer")


def remind_get(f):
    simcode = f.get("simcode")
    que = {str(r["que_id"]): r["num"] for r in rows(
        "SELECT que_id, num FROM remind_answer WHERE simcode = ? AND num > 0", (simcode,))}
    use = {str(r["answer_id"]): [r["useful"], r["useless"]] for r in rows(
        "SELECT answer_id, useful, useless FROM remind_use WHERE simcode = ? AND (useful > 0 OR useless > 0)", (simcode,))}
    return {"que": que, "use": use}


def remind_update(f):
    db.execute("UPDATE remind_answer SET num = 0 WHERE simcode = ? AND que_id = ?", (f.get("simcode"), f.get("id")))


def remind_update_use(f):
    db.execute("UPDATE remind_use SET useful = 0, useless = 0 WHERE simcode = ? AND answer_id = ?",
               (f.get("simcode"), f.get("id")))


def suggest_save(f):
    return db.execute("INSERT INTO feedback (suggest, email, product_type, created) VALUES (?, ?, ?, ?)",
                      (f.get("suggest"), f.get("email"), f.get("product_type"), now())).lastrowid


APIS = {
    "ask.question.getList": question_get_list,
    "ask.question.search": question_search,
    "ask.question.save": question_save,
    "ask.question.answer": question_answer,
    "ask.question.getAnswer": question_get_answer,
    "ask.question.getAnswers": question_get_answers,
    "ask.answer.getMyList": answer_get_my_list,
    "ask.answer.setState": answer_set_state,
    "ask.recKeyword.getList": lambda f: listing("keyword", f),
    "ask.keshi.getList": lambda f: listing("keshi", f),
    "ask.symptom.getList": lambda f: listing("symptom", f),
    "ask.sickness.getList": lambda f: listing("sickness", f),
    "ask.remind.get": remind_get,
    "ask.remind.getFrequency": lambda f: int(rows("SELECT value FROM setting WHERE name = 'frequency'")[0]["value"]),
    "ask.remind.update": remind_update,
    "ask.remind.updateUse": remind_update_use,
    "ask.notice.getActivityList": lambda f: rows(
        "SELECT * FROM notice WHERE starttime <= ? AND endtime >= ?", (now(), now())),
    "common.suggest.save": suggest_save,
}


def call(form):
    f = {k: v[0] for k, v in form.items()}
    handler = APIS.get(f.get("api"))
    if handler is None:
        return {"code": 0}
    with lock:
        try:
            result = handler(f)
            db.commit()
        except (sqlite3.Error, ValueError, KeyError):
            db.rollback()
            return {"code": 0}
    return {"code": 1} if result is None else {"code": 1, "response": result}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def host(self):
        return urlsplit(self.path).hostname or (self.headers.get("Host") or "").split(":")[0]

    def reply(self, status, body, kind):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8"),
                        keep_blank_values=True)
        if self.host() != "api.service.example":
            return self.reply(404, "", "text/plain")
        self.reply(200, json.dumps(call(form), ensure_ascii=False), "application/json; charset=utf-8")

    def do_GET(self):
        if self.host() == "update.app.example" and urlsplit(self.path).path == "/sjys/update.xml":
            with open(os.path.join(HERE, "update.xml"), encoding="utf-8") as xml:
                return self.reply(200, xml.read(), "text/xml; charset=utf-8")
        self.reply(404, "", "text/plain")

    def log_message(self, fmt, *args):
        if os.environ.get("STUB_LOG"):
            sys.stderr.write("stub: " + fmt % args + "\n")


def main():
    with open(os.path.join(HERE, "seed.sql"), encoding="utf-8") as seed:
        db.executescript(seed.read())
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
