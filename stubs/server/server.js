// 天使课堂的替身后端（stand-in backend）：一个进程一个端口，状态都在内存里，从 seed.json 起步。
// 提供 app 的 REST 接口（tianshi /api/v1.0/...）、直播模块的 REST 接口（zmlive /api/room/...）、
// 版本检查和安装包、微信 OAuth（/sns/...）、直播间 socket.io，以及测试用的 /stub/... 接口。
// 用法：node server.js <port> [bucket]（0 = 任意空闲端口；bucket 为七牛替身的存储目录，默认 <tmpdir>/qiniu-bucket），
// 启动后打印一行 "PORT <n>"。
'use strict';
const crypto = require('crypto');
const http = require('http');
const express = require('express');
const seed = require('./seed.json');

const cfg = seed.config;
const now = () => Date.now();
const rnd = (n) => crypto.randomBytes(n || 16).toString('hex');
const sha = (s) => crypto.createHash('sha256').update(String(s)).digest('hex');
const secret = rnd();
const pad = (n) => String(n).padStart(2, '0');
const hm = (d) => pad(d.getHours()) + ':' + pad(d.getMinutes());
const ymd = (d) => d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate());
const isPhone = (p) => /^1\d{10}$/.test(String(p || ''));
const PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwmvAIK2IYWhIAOU1vAbrq2bEAAAAASUVORK5CYII=', 'base64');

// ---------- 状态 ----------
const teachers = seed.teachers, campuses = seed.campuses, courses = seed.courses;
const choices = (i) => seed.sign.sign_son[i].sign_son_select;
const choice = (i, id) => choices(i).find((c) => c.id === +id);
const teacher = (id) => teachers.find((t) => t.id === id);
const campus = (id) => campuses.find((c) => c.id === id);
const users = new Map();      // phone -> user
const tokens = new Map();     // token -> {phone, kind: 'app' | 'live', exp, until（可刷新期限）, dead, next}
const sms = new Map();        // phone -> {code, event, exp}
const wxCodes = new Set(), wxTokens = new Map(); // 微信: 用过的 code；access_token -> 微信账号
const mails = [];
let qiniuOff = false;         // /stub/qiniu?off=1：上传凭证接口失败（不给 token）
let version = Object.assign({}, seed.version);
let nextId = 10001;

function pwHash(p) { const s = rnd(8); return s + ':' + sha(s + p); }
function pwOk(u, p) { if (!u.pwd) return false; const [s, h] = u.pwd.split(':'); return sha(s + p) === h; }
function newUser(phone, o) {
    const id = nextId++;
    const u = {id, hash_id: 's' + id, phone, username: '学员' + phone.slice(-4), avatarurl: '', city: 0, grade: 0, lat: null, lng: null,
        campus: 0, enrolled: false, booking: null, openid: '', pwd: '', opened: [], helpers: {}, comments: {}, lessons: {}};
    Object.assign(u, o || {});
    users.set(phone, u);
    return u;
}
seed.users.forEach((s) => { const u = newUser(s.phone, s); delete u.password; u.pwd = pwHash(s.password); });

// 课表：日期从今天起算（day 为相对天数，start 为 "HH:mm" 或 "+分钟"）
const today = new Date(); today.setHours(0, 0, 0, 0);
const lessons = seed.lessons.map((l, i) => {
    let start;
    if (l.start[0] === '+') { start = new Date(now() + (+l.start.slice(1)) * 60000); start.setSeconds(0, 0); }
    else { start = new Date(today); start.setDate(start.getDate() + l.day); start.setHours(+l.start.split(':')[0], +l.start.split(':')[1]); }
    const end = new Date(start.getTime() + l.minutes * 60000);
    return Object.assign({}, l, {id: i + 1, start, end, islive: end.getTime() < now() ? 2 : 0,
        room: Object.assign({id: i + 1, hash_id: 10001 + i, up_top: 6, logo_url: '/img/live_logo.png'}, l.room)});
});
const lesson = (hash) => lessons.find((l) => l.hash_id === hash);
const ls = (u, hash) => u.lessons[hash] || (u.lessons[hash] = {rate: null, readReport: 0, readWork: 0, submit_img: ''});

// ---------- 令牌 ----------
function issue(u, kind) {
    const t = rnd();
    tokens.set(t, {phone: u.phone, kind, exp: now() + cfg.token_ttl_s * 1000, until: now() + cfg.refresh_ttl_s * 1000, dead: false});
    return t;
}
// Authorization: Bearer <token>；返回 {user}，或 {bad: true}（带了无效/过期的令牌）
const bearer = (req) => (/^\s*Bearer\s+(\S+)\s*$/i.exec(req.get('authorization') || '') || [])[1];
function auth(req, kind) {
    const t = tokens.get(bearer(req) || '');
    if (!t) return {bad: !!req.get('authorization')};
    if (t.kind !== kind || t.dead || t.exp < now()) return {bad: true};
    return {user: users.get(t.phone)};
}
// 刷新：未作废、未过可刷新期限的令牌（过期的也行）换一个新的，旧的作废；
// 旧令牌 60 秒内再来刷新（几个请求同时过期）拿到同一个新令牌
function refresh(req, kind) {
    const t = tokens.get(bearer(req) || '');
    if (!t || t.kind !== kind) return null;
    if (t.next && now() - t.nextAt < 60000) return t.next;
    if (t.dead || t.until < now()) return null;
    t.dead = true;
    t.nextAt = now();
    return (t.next = issue(users.get(t.phone), kind));
}

// ---------- 输出 ----------
// 以 /img/、/files/、/download/ 开头的地址补成本服务器的完整地址
function out(res, body) {
    const base = 'http://' + res.req.headers.host;
    res.type('json').send(JSON.stringify(body, (k, v) => (typeof v === 'string' && /^\/(img|files|download)\//.test(v) ? base + v : v)));
}
const send = (res, code, message, data) => out(res, {meta: {code, message}, data: data === undefined ? {} : data});
const zsend = (res, code, msg, data) => out(res, {meta: {code, msg, message: msg}, data: data === undefined ? {} : data});
const P = (req) => Object.assign({}, req.query, req.body && typeof req.body === 'object' ? req.body : {});
const need = (req, res, next) => { const a = auth(req, 'app'); if (!a.user) return send(res, -400, '登录已过期，请重新登录'); req.user = a.user; next(); };
const may = (req, res, next) => { const a = auth(req, 'app'); if (a.bad) return send(res, -400, '登录已过期，请重新登录'); req.user = a.user || null; next(); };
const zneed = (req, res, next) => { const a = auth(req, 'live'); if (!a.user) return zsend(res, 400, 'token已过期'); req.user = a.user; next(); };

// ---------- 业务数据 ----------
const near = (lat, lng) => campuses.reduce((b, c) => ((c.lat - lat) ** 2 + (c.lng - lng) ** 2 < (b.lat - lat) ** 2 + (b.lng - lng) ** 2 ? c : b));
const campusOf = (u) => (u && u.campus ? campus(u.campus) : u && u.lat != null ? near(u.lat, u.lng) : campuses[0]);
const campusOut = (c) => ({name: c.name, address: c.address, images_arr: c.images_arr, tel: c.tel});
const helpers = (u, c) => (u && u.helpers[c.courses_id]) || [];
const subscribed = (u, c) => (c.boost_num === 0 || helpers(u, c).length >= c.boost_num ? 1 : 0);
function courseItem(c, u) {
    const t = teacher(c.teachers[0]), s = subscribed(u, c);
    return {courses_id: c.courses_id, imgurl: c.imgurl, type: c.type, type_text: c.type_text, title: c.title, click: c.click,
        subscribe: s, subscribe_text: s ? '已解锁' : '助力解锁', teacherFirst: {avatar: t.avatar, name: t.name}};
}
function gradeInfo(u) {
    const c = u && choice(0, u.city), g = u && choice(1, u.grade);
    return c && g ? {city: {id: c.id, value: c.value}, grade: {id: g.id, value: g.value}} : {};
}
function reserve(u) {
    const tel = campusOf(u).class_tel;
    if (u && u.enrolled) return {status: 2, tel, title: ''};
    if (u && u.booking) return {status: 1, tel, title: u.booking.title};
    return {status: 0, tel: '', title: ''};
}
const pageData = (u) => ({location: {status: u && u.lat != null ? 1 : 0, data: campusOut(campusOf(u))}, teacher: teachers,
    comment: seed.reviews, banner: seed.banner, reserve: reserve(u), sign: seed.sign});
const featured = (u) => courses.filter((c) => c.featured).map((c) => courseItem(c, u));
const findCourse = (id) => courses.find((c) => c.courses_id === String(id));
const lessonDay = (l) => ymd(l.start);
function lessonItem(l, u) {
    const t = teacher(l.teacher), st = ls(u, l.hash_id);
    return {hash_id: l.hash_id, title: l.title, start: hm(l.start), end: hm(l.end), school: campus(l.campus).name,
        teacher_name: t.name, teacher_img: t.avatar, islive: l.islive,
        stu_be_rate: l.report ? '1' : '0', be_rate_read_status: String(st.readReport),
        is_class_work: l.work ? '1' : '0', class_work_read_status: String(st.readWork)};
}
// 文件签名地址
const sig = (path, e) => sha(secret + path + e).slice(0, 32);
function signUrl(path) { const e = Math.floor(now() / 1000) + cfg.sign_ttl_s; return '/files/' + path + '?e=' + e + '&token=' + sig(path, e); }
function findRes(path) {
    for (const c of courses) if (c.course_list.some((x) => x.url === path)) return {course: c};
    for (const l of lessons) if (l.work && l.work.resources.some((x) => x.url === path)) return {lesson: l};
    return null;
}
function checkSms(phone, code, event) {
    const s = sms.get(String(phone));
    if (!s || s.event !== event || s.code !== String(code || '')) return '验证码错误';
    if (s.exp < now()) return '验证码已过期，请重新获取';
    sms.delete(String(phone));
    return null;
}
const loginData = (u) => ({token: issue(u, 'app'), user_phone: u.phone});
function wxAccount(p) {
    const w = wxTokens.get(String(p.access_token || ''));
    return w && w.openid === p.openid ? w : null;
}

// ---------- app 接口（tianshi DataMianServer） ----------
const app = express();
app.use(express.json());
app.use(express.urlencoded({extended: false}));
const T = '/api/v1.0/';
// 慢网络：/stub/hold?on=1 起 app 接口先不回答，?on=0 一起放行（像真机：页面先画出来，数据后到）
let held = null;
app.use(T, (req, res, next) => (held ? held.push(next) : next()));

app.post(T + 'sendCode', (req, res) => {
    const p = P(req);
    if (!isPhone(p.user_phone)) return send(res, 0, '请输入正确的手机号');
    if (p.event !== 'login' && p.event !== 'password') return send(res, 0, '参数错误');
    if (p.event === 'password' && !users.has(p.user_phone)) return send(res, 0, '该手机号尚未注册');
    const code = String(crypto.randomInt(100000, 1000000));
    sms.set(p.user_phone, {code, event: p.event, exp: now() + cfg.sms_ttl_s * 1000});
    console.log('SMS ' + p.user_phone + ' ' + code + ' (' + p.event + ')');
    send(res, 1, '验证码已发送');
});

app.post(T + 'login', (req, res) => {
    const p = P(req);
    let u, err;
    switch (p.client) {
        case 'app':
            if (!isPhone(p.user_phone)) return send(res, 0, '请输入正确的手机号');
            if ((err = checkSms(p.user_phone, p.code, 'login'))) return send(res, 0, err);
            u = users.get(p.user_phone) || newUser(p.user_phone);
            return send(res, 1, '登录成功', loginData(u));
        case 'app_pwd':
            u = users.get(String(p.user_phone));
            if (!u) return isPhone(p.user_phone) ? send(res, 205, '请设置登录密码', loginData(newUser(p.user_phone))) : send(res, 0, '请输入正确的手机号');
            if (!u.pwd) return send(res, 0, '尚未设置密码，请使用验证码登录');
            if (!pwOk(u, String(p.password || ''))) return send(res, 0, '手机号或密码错误');
            return send(res, 1, '登录成功', loginData(u));
        case 'app_mob': {
            const m = /^mob:(?:\+?86)?(1\d{10})$/.exec(String(p.token || ''));
            if (!m) return send(res, 0, '一键登录校验失败，请使用其他方式登录');
            u = users.get(m[1]) || newUser(m[1]);
            return send(res, 1, '登录成功', loginData(u));
        }
        case 'app_wx': {
            const w = wxAccount(p);
            if (!w) return send(res, 0, '微信授权已失效，请重新授权');
            if (p.user_phone === undefined) {
                u = [...users.values()].find((x) => x.openid === w.openid);
                return u ? send(res, 1, '登录成功', loginData(u)) : send(res, 205, '请绑定手机号');
            }
            if (!isPhone(p.user_phone)) return send(res, 0, '请输入正确的手机号');
            if ((err = checkSms(p.user_phone, p.code, 'login'))) return send(res, 0, err);
            u = users.get(p.user_phone) || newUser(p.user_phone, {username: w.nickname, avatarurl: w.headimgurl});
            if (u.openid && u.openid !== w.openid) return send(res, 0, '该手机号已绑定其他微信');
            u.openid = w.openid;
            return u.pwd ? send(res, 1, '登录成功', loginData(u)) : send(res, 205, '请设置登录密码', loginData(u));
        }
    }
    send(res, 0, '参数错误');
});

app.post(T + 'refresh', (req, res) => {
    const t = refresh(req, 'app');
    t ? send(res, 1, '刷新成功', {token: t}) : send(res, -400, '登录已失效，请重新登录');
});

function setPassword(u, p, res, msg) {
    if (String(p.password || '').length < 6) return send(res, 0, '密码不能少于6位');
    if (p.password !== p.password_confirmation) return send(res, 0, '两次输入的密码不一致');
    u.pwd = pwHash(p.password);
    send(res, 1, msg);
}
app.post(T + 'forgetPassword', (req, res) => {
    const p = P(req), u = users.get(String(p.user_phone));
    if (!u) return send(res, 0, '该手机号尚未注册');
    const err = checkSms(p.user_phone, p.code, 'password');
    err ? send(res, 0, err) : setPassword(u, p, res, '密码修改成功');
});
app.post(T + 'savePassword', need, (req, res) => setPassword(req.user, P(req), res, '密码设置成功'));
app.post(T + 'saveAppWx', need, (req, res) => {
    const w = wxAccount(P(req));
    if (!w) return send(res, 0, '微信授权已失效，请重新授权');
    if ([...users.values()].some((x) => x.openid === w.openid && x !== req.user)) return send(res, 0, '该微信已绑定其他账号');
    req.user.openid = w.openid;
    send(res, 1, '绑定成功');
});

app.get(T + 'index', may, (req, res) => send(res, 1, '成功',
    Object.assign(pageData(req.user), {header: seed.header, gradeInfo: gradeInfo(req.user), course: featured(req.user)})));
app.get(T + 'schoolDesc', may, (req, res) => send(res, 1, '成功', pageData(req.user)));
app.get(T + 'getXcxCourseList', may, (req, res) => send(res, 1, '成功', featured(req.user)));
app.post(T + 'schoolList', (req, res) => send(res, 1, '成功', {list: campuses.map(campusOut)}));
app.post(T + 'getCampus', may, (req, res) => send(res, 1, '成功', campusOut(campusOf(req.user))));
app.post(T + 'saveLocation', need, (req, res) => {
    const p = P(req), lat = parseFloat(p.latitude), lng = parseFloat(p.longitude);
    if (!isFinite(lat) || !isFinite(lng)) return send(res, 0, '位置信息错误');
    Object.assign(req.user, {lat, lng});
    send(res, 1, '成功', campusOut(campusOf(req.user)));
});
function parseSign(s) {
    try { const a = JSON.parse(s); const r = {}; a.forEach((x) => (r[+x.id] = String(x.value))); return r; } catch (e) { return {}; }
}
app.post(T + 'saveGradeInfo', need, (req, res) => {
    const s = parseSign(P(req).allJson);
    if (!choice(0, s[153]) || !choice(1, s[154])) return send(res, 0, '请选择城市和年级');
    Object.assign(req.user, {city: +s[153], grade: +s[154]});
    send(res, 1, '保存成功');
});
app.post(T + 'saveSign', need, (req, res) => {
    const s = parseSign(P(req).allJson), u = req.user;
    const subjects = String(s[155] || '').split(',').map((x) => choice(2, x.trim()));
    if (!choice(0, s[153]) || !choice(1, s[154])) return send(res, 0, '请选择城市和年级');
    if (!s[155] || subjects.some((x) => !x)) return send(res, 0, '请选择试听科目');
    Object.assign(u, {city: +s[153], grade: +s[154]});
    u.campus = campusOf(u).id;
    u.booking = {subjects: subjects.map((x) => x.id), title: subjects.map((x) => x.value).join('、'), time: now()};
    send(res, 1, '预约成功', {tel: campus(u.campus).class_tel, title: u.booking.title});
});

app.post(T + 'user/info', need, (req, res) => {
    const u = req.user, g = choice(1, u.grade);
    send(res, 1, '成功', {username: u.username, grade: g ? g.value : '', avatarurl: u.avatarurl,
        school: u.campus && (u.booking || u.enrolled) ? campus(u.campus).name : '', user_phone: u.phone, wxBuild: !!u.openid});
});
app.post(T + 'user/update/username', need, (req, res) => {
    const n = String(P(req).username || '').trim();
    if (n.length < 2 || n.length > 16) return send(res, 0, '昵称长度为2到16个字符');
    req.user.username = n;
    send(res, 1, '修改成功');
});
app.post(T + 'user/update/img', need, (req, res) => {
    const a = String(P(req).avatarurl || '');
    if (!/^https?:\/\/\S+$/.test(a)) return send(res, 0, '头像地址错误');
    req.user.avatarurl = a;
    send(res, 1, '修改成功');
});
app.post('/api/qiniu/upload/token', need, (req, res) => {
    if (qiniuOff) return send(res, 0, '上传凭证获取失败');
    // 三处读者（头像、评价、作业）都读顶层的 token
    out(res, {meta: {code: 1, message: '成功'}, token: 'qn:' + rnd(12)});
});

app.post(T + 'getCourseDetails', need, (req, res) => {
    const u = req.user, c = findCourse(P(req).courses_id);
    if (!c) return send(res, 0, '课程不存在');
    u.opened = [c.courses_id].concat(u.opened.filter((x) => x !== c.courses_id));
    const h = helpers(u, c);
    send(res, 1, '成功', {
        courseData: Object.assign(courseItem(c, u), {course_list: c.course_list.map((x) => Object.assign({course_id: c.courses_id}, x)),
            boost_num: c.boost_num, boostInfo: {alreadyNum: Math.min(h.length, c.boost_num)}, teacher: c.teachers.map(teacher)}),
        boostList: h.map((x) => ({user_info: x})), boost: {boost_id: 'b' + u.id + '_' + c.courses_id}});
});
app.post(T + 'resourceSign', need, (req, res) => {
    const path = String(P(req).path || ''), r = findRes(path);
    if (!r) return send(res, 0, '资源不存在');
    if (r.course && !subscribed(req.user, r.course)) return send(res, 0, '资料尚未解锁，请分享助力解锁！');
    send(res, 1, '成功', {url: signUrl(path)});
});
const comments = (c) => c.comments.concat(...[...users.values()].map((u) => u.comments[c.courses_id] || []));
app.post(T + 'getCourseCommentList', need, (req, res) => {
    const p = P(req), c = findCourse(p.courses_id), page = Math.max(1, +p.page || 1);
    if (!c) return send(res, 0, '课程不存在');
    const all = comments(c).sort((a, b) => (a.time || 0) - (b.time || 0));
    send(res, 1, '成功', {more: page * 10 < all.length, count: all.length, list: all.slice((page - 1) * 10, page * 10)});
});
app.post(T + 'addComment', need, (req, res) => {
    const p = P(req), u = req.user, c = findCourse(p.courses_id), text = String(p.content || '').trim();
    if (!c) return send(res, 0, '课程不存在');
    if (!subscribed(u, c)) return send(res, 0, '解锁课程后才能评论');
    if (!text || text.length > 500) return send(res, 0, '评论内容为1到500个字');
    const g = choice(1, u.grade), ci = choice(0, u.city);
    const m = {username: u.username, city: ci ? ci.value : '', grade: g ? g.value : '', content: text, avatar: u.avatarurl, time: now()};
    (u.comments[c.courses_id] = u.comments[c.courses_id] || []).push(m);
    send(res, 1, '评论成功', m);
});
app.post(T + 'mail/send', need, (req, res) => {
    const p = P(req), c = findCourse(p.courses_id);
    if (!c || c.type !== 3) return send(res, 0, '课程不存在');
    if (!subscribed(req.user, c)) return send(res, 0, '资料尚未解锁');
    if (!/^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(String(p.email || ''))) return send(res, 0, '请输入正确的邮箱地址');
    mails.push({email: p.email, phone: req.user.phone, courses_id: c.courses_id, title: c.title, files: c.course_list.map((x) => x.title), time: now()});
    send(res, 1, '发送成功');
});
app.post(T + 'course/getPoster', need, (req, res) => {
    const p = P(req);
    if (!p.path || !p.scene) return send(res, 0, '参数错误');
    send(res, 1, '成功', {url: '/img/poster_' + encodeURIComponent(p.scene) + '.png'});
});
app.post(T + 'user/course', need, (req, res) => {
    const p = P(req), u = req.user, limit = Math.max(1, +p.limit || 10), page = Math.max(1, +p.page || 1);
    const all = u.opened.map(findCourse).map((c) => {
        const t = teacher(c.teachers[0]), s = subscribed(u, c);
        return {courses_id: c.courses_id, imgurl: c.imgurl, type: c.type, title: c.title, order_num: c.click,
            status: s ? '已解锁' : '待解锁', subscribe_num: s, teacher: t.name, teacher_img: t.avatar};
    });
    send(res, 1, '成功', {count: all.length, page: page + 1, more: page * limit < all.length, list: all.slice((page - 1) * limit, page * limit)});
});

// 课表
app.post(T + 'calender/list', need, (req, res) => {
    const m = /^(\d{4})-(\d{2})$/.exec(String(P(req).time || '')); // 月份 yyyy-MM
    if (!m) return send(res, 0, '参数错误');
    const days = {};
    lessons.filter((l) => l.start.getFullYear() === +m[1] && l.start.getMonth() + 1 === +m[2])
        .forEach((l) => (days[l.start.getDate()] = (days[l.start.getDate()] || 0) + 1));
    send(res, 1, '成功', {date: Object.keys(days).map((d) => ({YEAR: +m[1], MONTH: +m[2], DAY: +d, num: days[d]}))});
});
app.post(T + 'course/list', need, (req, res) => {
    const p = P(req), m = /^(\d{4})-(\d{1,2})-(\d{1,2})$/.exec(String(p.time || p.date || '')), page = Math.max(1, +p.page || 1);
    if (!m) return send(res, 0, '参数错误');
    const day = m[1] + '-' + pad(m[2]) + '-' + pad(m[3]);
    const all = lessons.filter((l) => lessonDay(l) === day).map((l) => lessonItem(l, req.user));
    send(res, 1, '成功', {count: all.length, list: all.slice((page - 1) * 10, page * 10)});
});
const lessonOf = (req, res) => { const l = lesson(String(P(req).hash_id || '')); if (!l) send(res, 0, '课程不存在'); return l; };
app.post(T + 'get/rate/detail', need, (req, res) => {
    const l = lessonOf(req, res); if (!l) return;
    const t = teacher(l.teacher), r = ls(req.user, l.hash_id).rate || {manner: 0, method: 0, content: 0, environment: 0, effect: 0, desc: '', anonymous: 0, imgs: []};
    send(res, 1, '成功', Object.assign({teacher: [{teacher_name: t.name, avatarurl: t.avatar}]}, r));
});
app.post(T + 'course/stu/rate', need, (req, res) => {
    const p = P(req), l = lessonOf(req, res); if (!l) return;
    const st = ls(req.user, l.hash_id), keys = ['manner', 'method', 'content', 'environment', 'effect'];
    if (l.islive !== 2) return send(res, 0, '课程结束后才能评价');
    if (st.rate) return send(res, 0, '您已评价过本节课');
    if (keys.some((k) => !(+p[k] >= 1 && +p[k] <= 5))) return send(res, 0, '请为每一项打分');
    if (String(p.desc || '').length > 500) return send(res, 0, '评价内容不能超过500字');
    st.rate = {desc: String(p.desc || ''), anonymous: +p.anonymous ? 1 : 0, imgs: p.img ? String(p.img).split(',') : []};
    keys.forEach((k) => (st.rate[k] = +p[k]));
    send(res, 1, '评价成功');
});
app.post(T + 'get/rate/to/stu', need, (req, res) => {
    const l = lessonOf(req, res); if (!l) return;
    if (!l.report) return send(res, 0, '老师还没有提交教学报告');
    const t = teacher(l.teacher);
    ls(req.user, l.hash_id).readReport = 1;
    send(res, 1, '成功', Object.assign({}, l.report,
        {teacher: {teacher_name: t.name, working_years: t.working_years, level: t.working_level, avatarurl: t.avatar}}));
});
app.post(T + 'get/class/work', need, (req, res) => {
    const l = lessonOf(req, res); if (!l) return;
    if (!l.work) return send(res, 0, '老师还没有上传课程作业');
    const st = ls(req.user, l.hash_id);
    st.readWork = 1;
    send(res, 1, '成功', {content: l.work.content, imgs: l.work.imgs,
        resources: l.work.resources.map((x) => Object.assign({course_id: l.hash_id}, x)), submit_img: st.submit_img});
});
app.post(T + 'post/class/work', need, (req, res) => {
    const p = P(req), l = lessonOf(req, res); if (!l) return;
    if (!l.work) return send(res, 0, '本节课没有作业');
    if (!p.img) return send(res, 0, '请上传作业图片');
    ls(req.user, l.hash_id).submit_img = String(p.img).split(',')[0];
    send(res, 1, '提交成功');
});
app.post(T + 'changeToken', need, (req, res) => out(res, {meta: {code: 200, message: '成功'},
    data: {token_type: 'Bearer', access_token: issue(req.user, 'live'), expires_in: cfg.token_ttl_s}}));

// ---------- 文件、图片、版本更新 ----------
app.get('/img/*', (req, res) => res.type('png').send(PNG));
// 七牛替身（UploadManager）上传的文件：ApiUrlConfig.IMAGES_URL、CDN_URL 指向这里
app.use('/bucket', express.static(process.argv[3] || require('path').join(require('os').tmpdir(), 'qiniu-bucket')));
const blob = (name, size) => Buffer.alloc(size, '天使课堂 ' + name + '\n');
app.get('/files/*', (req, res) => {
    const path = req.params[0], e = +req.query.e;
    if (!(e * 1000 > now()) || req.query.token !== sig(path, e)) return res.status(403).send('签名无效或已过期');
    res.type(path.split('.').pop()).send(blob(path, 64 * 1024));
});
const versionOut = () => ({version: version.version, version_code: version.version_code, desc: version.desc, force: version.force,
    url: '/download/' + version.apk, size: 128 * 1024});
app.all(T + 'infoVersion', (req, res) => send(res, 1, '成功', versionOut()));
app.get('/download/:name', (req, res) => (req.params.name === version.apk
    ? res.type('application/vnd.android.package-archive').send(blob(req.params.name, 128 * 1024)) : res.sendStatus(404)));

// ---------- 微信 OAuth ----------
app.get('/sns/oauth2/access_token', (req, res) => {
    const code = String(req.query.code || '');
    if (!code || wxCodes.has(code) || req.query.grant_type !== 'authorization_code') return res.json({errcode: 40029, errmsg: 'invalid code'});
    wxCodes.add(code);
    // code 里带 ":名字" 时是另一个微信账号，否则是 seed 里的默认账号
    const name = code.includes(':') ? code.split(':').pop() : '';
    const w = name ? {openid: 'o_' + name, unionid: 'u_' + name, nickname: name, headimgurl: '/img/wx_head.png'} : seed.wechat;
    const t = rnd();
    wxTokens.set(t, w);
    out(res, {access_token: t, expires_in: 7200, refresh_token: rnd(), openid: w.openid, scope: 'snsapi_userinfo', unionid: w.unionid});
});
app.get('/sns/userinfo', (req, res) => {
    const w = wxTokens.get(String(req.query.access_token || ''));
    if (!w || w.openid !== req.query.openid) return res.json({errcode: 40001, errmsg: 'invalid credential'});
    out(res, {openid: w.openid, nickname: w.nickname, sex: 0, headimgurl: w.headimgurl, unionid: w.unionid});
});

// ---------- 直播间（zmlive DataMianServer 与 socket.io） ----------
const rooms = new Map(); // room.id -> 房间状态
function getRoom(id) {
    const l = lessons.find((x) => x.room.id === +id);
    if (!l) return null;
    if (!rooms.has(l.room.id)) {
        rooms.set(l.room.id, {id: l.room.id, lesson: l, teacherHash: teacher(l.teacher).hash_id, users: {}, sockets: {}, zan: {},
            kicked: new Set(), onoff: {ischat: 1, ishand: 1, roomtype: 2, max: '', boardscale: 100}, index: 0, onoffIndex: 0,
            hands: [], ops: [], ding: [], stats: []});
    }
    return rooms.get(l.room.id);
}
const roomOut = (r) => ({id: r.id, lesson: r.lesson.hash_id, islive: r.lesson.islive, users: r.users, onoff: r.onoff,
    hands: r.hands, ops: r.ops, ding: r.ding, stats: r.stats, kicked: [...r.kicked]});

app.get('/api/room/detail', zneed, (req, res) => {
    const u = req.user, l = lesson(String(req.query.hash_id || ''));
    if (!l) return zsend(res, 404, '课程不存在');
    if (l.islive === 2) return zsend(res, 403, '本节课已结束');
    const t = teacher(l.teacher), r = getRoom(l.room.id);
    const d = l.start;
    zsend(res, l.islive === 1 ? 200 : 202, '成功', {
        course: {id: l.id, title: l.title, islive: l.islive, logo_url: l.room.logo_url, up_top: l.room.up_top,
            expectstart: ymd(d) + ' ' + hm(d) + ':00', teacherfrom: {name: t.name, avatar: t.avatar}, teacherhash: {hash_id: t.hash_id}},
        room: {id: l.room.id, hash_id: l.room.hash_id},
        info: {id: u.id, hash_id: u.hash_id, nickname: u.username, usersig: sha(secret + u.hash_id).slice(0, 40)},
        users: {id: u.id, isteacher: 0, detail: {zan: r.zan[u.hash_id] || 0, imgurl: u.avatarurl}}});
});
app.post('/api/room/operate', zneed, (req, res) => {
    const r = getRoom(req.query.room_id);
    if (!r) return zsend(res, 404, '房间不存在');
    r.ops.push({users_id: String(req.query.users_id), type: String(req.query.type), time: now()});
    zsend(res, 200, '成功');
});
app.get('/api/room/clear', zneed, (req, res) => {
    const r = getRoom(req.query.room_id);
    if (!r) return zsend(res, 404, '房间不存在');
    if (req.query.hash_id === req.user.hash_id && r.users[req.user.hash_id]) drop(r, req.user.hash_id, true);
    zsend(res, 200, '成功');
});
app.post('/api/auth/me', zneed, (req, res) => zsend(res, 200, '成功', {id: req.user.id, hash_id: req.user.hash_id, nickname: req.user.username}));
app.post('/api/login/refresh', (req, res) => {
    const t = refresh(req, 'live');
    t ? zsend(res, 200, '成功', {token_type: 'Bearer', access_token: t, expires_in: cfg.token_ttl_s}) : zsend(res, 401, '请重新登录');
});
app.get('/api/sendDing/sendMess', (req, res) => {
    const r = getRoom(req.query.room_id);
    if (r) r.ding.push(Object.assign({time: now()}, req.query));
    zsend(res, r ? 200 : 404, r ? '成功' : '房间不存在');
});
app.post('/api/live/lostpackets', zneed, (req, res) => {
    const r = lessons.find((l) => String(l.room.hash_id) === String(req.query.room_id));
    if (r) getRoom(r.room.id).stats.push(Object.assign({time: now()}, req.query));
    zsend(res, 200, '成功');
});

// ---------- 测试用接口 ----------
app.all('/stub/sms', (req, res) => {
    const s = sms.get(String(req.query.phone));
    s ? res.type('text').send(s.code) : res.sendStatus(404);
});
// 让令牌过期：?token= 或 ?phone=（该号码的全部令牌和验证码）；refresh=0 时连刷新也失败（走强制登出）
app.all('/stub/expire', (req, res) => {
    let n = 0;
    tokens.forEach((t, k) => {
        if (k !== req.query.token && t.phone !== req.query.phone) return;
        t.exp = 0; n++;
        if (req.query.refresh === '0') t.until = 0;
    });
    if (sms.has(String(req.query.phone))) sms.get(String(req.query.phone)).exp = 0;
    res.json({expired: n});
});
// 好友助力：给某用户的某课程加一位助力者
app.all('/stub/boost', (req, res) => {
    const u = users.get(String(req.query.phone)), c = findCourse(req.query.courses_id);
    if (!u || !c) return res.sendStatus(404);
    const h = u.helpers[c.courses_id] = helpers(u, c).concat({username: req.query.name || '好友' + (helpers(u, c).length + 1), avatarurl: '/img/friend.png'});
    res.json({alreadyNum: h.length, boost_num: c.boost_num, subscribe: subscribed(u, c)});
});
app.all('/stub/qiniu', (req, res) => res.json({off: (qiniuOff = req.query.off === '1')}));
app.all('/stub/hold', (req, res) => {
    const q = held || [];
    held = req.query.on === '1' ? q : null;
    if (!held) q.forEach((next) => next());
    res.json({held: q.length});
});
app.all('/stub/mail', (req, res) => res.json(mails.filter((m) => !req.query.email || m.email === req.query.email)));
app.all('/stub/version', (req, res) => {
    ['version', 'desc', 'apk'].forEach((k) => req.query[k] !== undefined && (version[k] = String(req.query[k])));
    ['version_code', 'force'].forEach((k) => req.query[k] !== undefined && (version[k] = +req.query[k]));
    res.json(version);
});
app.all('/stub/user', (req, res) => {
    const u = users.get(String(req.query.phone));
    u ? res.json(Object.assign({}, u, {pwd: !!u.pwd})) : res.sendStatus(404);
});
app.all('/stub/room', (req, res) => {
    const l = lesson(String(req.query.hash_id || '')), r = getRoom(l ? l.room.id : req.query.room_id);
    r ? res.json(roomOut(r)) : res.sendStatus(404);
});

// ---------- socket.io ----------
const server = http.createServer(app);
const io = require('socket.io')(server);
const obj = (p) => { if (typeof p !== 'string') return p || {}; try { return JSON.parse(p); } catch (e) { return {}; } };
const emit = (r, ev, data) => io.to('r' + r.id).emit(ev, data);
const onStage = (r) => Object.values(r.users).filter((u) => !u.isteacher && u.plat).length;
function drop(r, hash, close) {
    const sid = r.sockets[hash];
    delete r.users[hash];
    delete r.sockets[hash];
    emit(r, 'cutusers', {index: ++r.index, users: r.users});
    if (close && io.sockets.connected[sid]) io.sockets.connected[sid].disconnect(true);
}

io.on('connection', (sock) => {
    let r = null, me = null;
    // 讲师：login 时 isteacher 为 1 且 hash_id 是本节课老师的 hash_id
    const teacherOnly = (f) => (p) => { if (r && sock.isT && r.sockets[me] === sock.id) f(obj(p)); };
    sock.on('login', (p) => {
        p = obj(p);
        const room = getRoom(p.room_id);
        if (!room || !p.hash_id || room.kicked.has(p.hash_id)) return sock.disconnect(true);
        r = room; me = String(p.hash_id);
        sock.isT = me === r.teacherHash && +p.isteacher === 1;
        sock.join('r' + r.id);
        const on = sock.isT ? 1 : 0, u = r.users[me] || {plat: on, voice: on, board: on};
        r.users[me] = Object.assign(u, {nickname: String(p.nickname || ''), imgurl: String(p.imgurl || ''), isteacher: on,
            zan: r.zan[me] || 0, platform: p.platform});
        r.sockets[me] = sock.id;
        // socketid/hashid：同一 hash_id 的旧连接看到别的 socketid 时自行下线
        emit(r, 'addusers', {index: ++r.index, socketid: sock.id, hashid: me, users: r.users, onoff: r.onoff});
    });
    sock.on('enter', () => { if (r && r.users[me]) r.users[me].enter = 1; });
    sock.on('create', teacherOnly(() => {
        r.lesson.islive = 1;
        emit(r, 'create', {teacher_hash_id: me, room_id: r.id, course_hash_id: r.lesson.hash_id});
    }));
    sock.on('over', teacherOnly(() => { r.lesson.islive = 2; emit(r, 'over', {room_id: r.id}); }));
    ['feeover', 'feeowe'].forEach((ev) => sock.on(ev, teacherOnly(() => emit(r, ev, {room_id: r.id}))));
    sock.on('permission', teacherOnly((p) => {
        const u = r.users[p.hash_id], v = +p.status ? 1 : 0;
        if (!u || !['plat', 'voice', 'board'].includes(p.type)) return;
        if (p.type === 'plat' && v && !u.plat && onStage(r) >= r.lesson.room.up_top) return;
        u[p.type] = v;
        if (p.type === 'plat' && !v) Object.assign(u, {voice: 0, board: 0});
        emit(r, 'permission', {type: p.type, hash_id: p.hash_id, nickname: u.nickname, users: {[p.hash_id]: u}});
    }));
    sock.on('platbatch', teacherOnly((p) => {
        const v = +p.status ? 1 : 0;
        if (!['voice', 'board'].includes(p.type)) return;
        Object.values(r.users).forEach((u) => { if (!u.isteacher && u.plat) u[p.type] = v; });
        emit(r, 'platbatch', {type: p.type, status: v, users: r.users, index: ++r.index});
    }));
    sock.on('onoff', (p) => {
        p = obj(p);
        if (!r || !r.users[me]) return;
        if (p.type === 'boardscale' && (sock.isT || r.users[me].board)) r.onoff.boardscale = Math.max(100, Math.min(300, +p.status || 100));
        else if (sock.isT && ['ischat', 'ishand', 'roomtype'].includes(p.type)) {
            r.onoff[p.type] = +p.status;
            if (p.type === 'roomtype') r.onoff.max = +p.status === 1 ? String(p.max || me) : '';
        } else return;
        emit(r, 'onoff', {type: p.type, status: r.onoff[p.type], onoff: r.onoff, index: ++r.onoffIndex});
    });
    sock.on('im', (p) => {
        p = obj(p);
        const u = r && r.users[me];
        if (!u) return;
        const m = {type: p.type, hash_id: me, nickname: u.nickname, text: p.text == null ? '' : String(p.text)};
        if (p.type === 'TEXT') {
            if ((!sock.isT && !r.onoff.ischat) || !m.text.trim()) return;
        } else if (p.type === 'HAND') {
            if (sock.isT || !r.onoff.ishand) return;
            r.hands.push({hash_id: me, time: now()});
        } else if (!sock.isT) {
            return;
        } else if (p.type === 'PLATZAN') {
            Object.entries(r.users).forEach(([h, x]) => { if (!x.isteacher && x.plat) x.zan = r.zan[h] = (r.zan[h] || 0) + 1; });
            Object.assign(m, {hash_id: '', nickname: '', text: ''});
        } else {
            const t = r.users[p.hash_id];
            if (!t || !['ZAN', 'MAX', 'KICK'].includes(p.type)) return;
            Object.assign(m, {hash_id: p.hash_id, nickname: t.nickname});
            if (p.type === 'ZAN') m.text = t.zan = r.zan[p.hash_id] = (r.zan[p.hash_id] || 0) + 1;
            if (p.type === 'MAX') { m.text = +p.text ? 1 : 0; r.onoff.max = m.text ? p.hash_id : ''; }
            if (p.type === 'KICK') r.kicked.add(p.hash_id);
        }
        emit(r, 'im', m);
        if (p.type === 'KICK') drop(r, p.hash_id, true);
    });
    sock.on('disconnect', () => { if (r && r.sockets[me] === sock.id) drop(r, me, false); });
});

server.listen(+process.argv[2] || 0, '127.0.0.1', () => console.log('PORT ' + server.address().port));
