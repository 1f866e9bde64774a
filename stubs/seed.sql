-- Seed data of the stand-in server (server.py): a few rows of each kind, enough for every screen.
-- Times are Unix seconds, relative to the server's start so that "recent" stays recent.
CREATE TABLE question (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, user_id INTEGER DEFAULT 0,
  username TEXT DEFAULT '', keshi_1 INTEGER DEFAULT 0, keshi_2 INTEGER DEFAULT 0, keshi_3 INTEGER DEFAULT 0,
  sex INTEGER DEFAULT 0, age INTEGER DEFAULT 0, history INTEGER DEFAULT 0, status INTEGER DEFAULT 0,
  recommend INTEGER DEFAULT 0, hits INTEGER DEFAULT 0, "table" INTEGER DEFAULT 0, source TEXT DEFAULT '',
  created INTEGER, updated INTEGER, simcode TEXT DEFAULT '', state INTEGER DEFAULT 1);
CREATE TABLE answer (id INTEGER PRIMARY KEY AUTOINCREMENT, que_id INTEGER, best INTEGER DEFAULT 0,
  useful INTEGER DEFAULT 0, useless INTEGER DEFAULT 0, report INTEGER DEFAULT 0, content TEXT,
  user_id INTEGER DEFAULT 0, username TEXT DEFAULT '', user_type INTEGER DEFAULT 0, created INTEGER,
  updated INTEGER, simcode TEXT DEFAULT '', state INTEGER DEFAULT 1);
CREATE TABLE keyword (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, recommend INTEGER, updated INTEGER);
CREATE TABLE keshi (id INTEGER PRIMARY KEY, pid INTEGER, name TEXT, recommend INTEGER DEFAULT 0,
  level INTEGER, sort INTEGER DEFAULT 0, hits INTEGER DEFAULT 0);
CREATE TABLE symptom (id INTEGER PRIMARY KEY, pid INTEGER, name TEXT, level INTEGER, sort INTEGER DEFAULT 0,
  initial TEXT, recommend INTEGER DEFAULT 0, created INTEGER, updated INTEGER);
CREATE TABLE sickness (id INTEGER PRIMARY KEY, name TEXT, initial TEXT, recommend INTEGER DEFAULT 0,
  created INTEGER, updated INTEGER);
CREATE TABLE notice (id INTEGER PRIMARY KEY, title TEXT, link TEXT, color TEXT, starttime INTEGER, endtime INTEGER);
CREATE TABLE feedback (id INTEGER PRIMARY KEY AUTOINCREMENT, suggest TEXT, email TEXT, product_type TEXT, created INTEGER);
CREATE TABLE remind_answer (simcode TEXT, que_id INTEGER, num INTEGER, PRIMARY KEY (simcode, que_id));
CREATE TABLE remind_use (simcode TEXT, answer_id INTEGER, useful INTEGER, useless INTEGER, PRIMARY KEY (simcode, answer_id));
CREATE TABLE setting (name TEXT PRIMARY KEY, value TEXT);

CREATE TEMP VIEW t AS SELECT CAST(strftime('%s', 'now') AS INTEGER) AS now;

INSERT INTO setting VALUES ('frequency', '300');

INSERT INTO keyword (keyword, recommend, updated) SELECT k, r, now - m FROM t, (
  SELECT '感冒' AS k, 1 AS r, 60 AS m UNION ALL SELECT '高血压', 1, 120 UNION ALL SELECT '失眠', 1, 180 UNION ALL
  SELECT '胃痛', 1, 240 UNION ALL SELECT '咳嗽', 1, 300 UNION ALL SELECT '脱发', 0, 360);

INSERT INTO keshi (id, pid, name, recommend, level, sort, hits) VALUES
  (1, 0, '内科', 1, 1, 1, 90), (2, 0, '外科', 0, 1, 2, 50), (3, 0, '儿科', 0, 1, 3, 40),
  (11, 1, '呼吸内科', 0, 2, 1, 30), (12, 1, '消化内科', 0, 2, 2, 20), (13, 1, '心血管内科', 0, 2, 3, 10),
  (21, 2, '骨科', 0, 2, 1, 10), (22, 2, '普外科', 0, 2, 2, 5), (31, 3, '小儿内科', 0, 2, 1, 5);

INSERT INTO symptom (id, pid, name, level, sort, initial, recommend, created, updated)
  SELECT id, pid, name, level, sort, initial, recommend, now - 86400, now - 3600 * id FROM t, (
  SELECT 1 AS id, 0 AS pid, '头部' AS name, 1 AS level, 3 AS sort, 'T' AS initial, 0 AS recommend UNION ALL
  SELECT 2, 0, '胸部', 1, 2, 'X', 0 UNION ALL SELECT 3, 0, '腹部', 1, 1, 'F', 0 UNION ALL
  SELECT 101, 1, '头痛', 2, 0, 'T', 1 UNION ALL SELECT 102, 1, '头晕', 2, 0, 'T', 0 UNION ALL
  SELECT 103, 1, '耳鸣', 2, 0, 'E', 1 UNION ALL SELECT 104, 1, '眼睛干涩', 2, 0, 'Y', 0 UNION ALL
  SELECT 201, 2, '胸闷', 2, 0, 'X', 1 UNION ALL SELECT 202, 2, '心悸', 2, 0, 'X', 0 UNION ALL
  SELECT 301, 3, '腹痛', 2, 0, 'F', 1 UNION ALL SELECT 302, 3, '腹泻', 2, 0, 'F', 0);

INSERT INTO sickness (id, name, initial, recommend, created, updated)
  SELECT id, name, initial, recommend, now - 86400, now - 3600 * id FROM t, (
  SELECT 1 AS id, '感冒' AS name, 'G' AS initial, 1 AS recommend UNION ALL SELECT 2, '高血压', 'G', 1 UNION ALL
  SELECT 3, '胃炎', 'W', 1 UNION ALL SELECT 4, '糖尿病', 'T', 0 UNION ALL SELECT 5, '哮喘', 'X', 0 UNION ALL
  SELECT 6, '失眠', 'S', 1 UNION ALL SELECT 7, '鼻炎', 'B', 0 UNION ALL SELECT 8, '贫血', 'P', 0);

INSERT INTO notice (id, title, link, color, starttime, endtime) SELECT 1, '问医生新版上线，欢迎体验',
  'http://m.service.example/activity/IMSI', '#ffdd33', now - 86400, now + 30 * 86400 FROM t;
INSERT INTO notice (id, title, link, color, starttime, endtime) SELECT 2, '已结束的活动',
  'http://m.service.example/old', '#ffffff', now - 30 * 86400, now - 86400 FROM t;

INSERT INTO question (id, title, content, username, keshi_1, keshi_2, recommend, hits, created, updated, simcode)
  SELECT id, title, content, username, k1, k2, rec, hits, now - age, now - age + 600, sim FROM t, (
  SELECT 1 AS id, '感冒发烧怎么办' AS title, '<p>昨天开始发烧，体温38度，嗓子疼。</p>' AS content, '小王' AS username,
    1 AS k1, 11 AS k2, 1 AS rec, 120 AS hits, 3600 AS age, '460001234567890' AS sim UNION ALL
  SELECT 2, '高血压吃什么药好', '家里老人血压偏高，想了解用药注意事项。', '', 1, 13, 1, 80, 7200, '460009999999999' UNION ALL
  SELECT 3, '胃痛是什么原因', '饭后经常胃痛，有时反酸。', '李女士', 1, 12, 0, 60, 10800, '460009999999999' UNION ALL
  SELECT 4, '孩子咳嗽总不好', '孩子三岁，咳嗽一周了。', '', 3, 31, 1, 30, 20 * 86400, '460008888888888' UNION ALL
  SELECT 5, '膝盖扭伤怎么处理', '打球时扭伤了膝盖，有点肿。', '', 2, 21, 0, 10, 5 * 86400, '460008888888888');

INSERT INTO answer (que_id, best, useful, useless, content, username, user_type, created, updated, simcode)
  SELECT que_id, best, useful, useless, content, username, user_type, now - 1800 + id, now - 1800 + id, sim FROM t, (
  SELECT 1 AS id, 1 AS que_id, 0 AS best, 1 AS useful, 0 AS useless, '多喝水，注意休息。' AS content, '热心网友' AS username,
    0 AS user_type, '460008888888888' AS sim UNION ALL
  SELECT 2, 1, 0, 5, 1, '体温超过38.5度可以服用退烧药，三天不退请就医。', '张医生', 1, '460007777777777' UNION ALL
  SELECT 3, 1, 1, 9, 0, '<b>病毒性感冒</b>一般一周左右自愈，对症处理即可。', '刘医生', 1, '460007777777777' UNION ALL
  SELECT 4, 2, 0, 2, 0, '遵医嘱长期服药，定期监测血压。', '王医生', 1, '460007777777777' UNION ALL
  SELECT 5, 3, 0, 0, 0, '可能是胃炎，建议做胃镜检查。', '', 0, '460001234567890');
