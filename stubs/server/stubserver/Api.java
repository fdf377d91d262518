/*
 * Keeps every account, token, code, order, collection, edit and custom topic only in static maps,
 * so all of them are lost when the process ends; the payment parameters and the upgrade package
 * only imitate what the real services hand out.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;

import org.json.*;

/**
 * 接口逻辑。状态在内存：用户、令牌、验证码、订阅与自定义专题、收藏、编辑的新闻、报告、订单与消费。
 * 新闻、社交、专题与筛选表来自 data.json。每个回答都由请求与这些状态算出。
 */
class Api {
	interface H {
		Object run(R r) throws Exception;
	}

	/** 业务失败：回失败信封（code 为 "0"，msg 为原因） */
	static class E extends RuntimeException {
		E(String m) { super(m); }
	}

	/** 一次请求 */
	static class R {
		JSONObject h, b;
		U u;
		byte[] raw;
		String ct;

		String s(String k) { return str(b, k); }

		int i(String k, int d) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (Exception e) {
				return d;
			}
		}

		U need() {
			if (u == null) throw new E("请先登录");
			return u;
		}
	}

	static class U {
		String id, name = "", nick = "", mobile = "", email = "", pwd = "", head = "", third = "", token = "";
		List<String> topics = new ArrayList<>();
		Map<String, JSONObject> newsCol = new LinkedHashMap<>(), socCol = new LinkedHashMap<>(), anaCol = new LinkedHashMap<>();
		List<JSONObject> edits = new ArrayList<>(), reports = new ArrayList<>(), orders = new ArrayList<>(), spends = new ArrayList<>();
	}

	static final Map<String, H> M = new HashMap<>();
	static final Map<String, U> users = new LinkedHashMap<>(), tokens = new HashMap<>();
	static final Map<String, JSONObject> custom = new LinkedHashMap<>(), pending = new HashMap<>();
	static final Map<String, String[]> tr = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	static final Map<String, JSONArray> C = new LinkedHashMap<>(), L = new LinkedHashMap<>();
	static final List<JSONObject> feedback = new ArrayList<>();
	static final List<byte[]> uploads = new ArrayList<>();
	static final String P = "http://app.portal.example/";
	static List<JSONObject> NEWS, SOC, TOP;
	static JSONObject D;
	static long T0, seq = 10000;

	// ---------- JSON helpers ----------
	static JSONObject o(Object... kv) { return p(new JSONObject(), kv); }

	static JSONObject p(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	static JSONObject ok(Object body) { return o("head", o("code", "1", "msg", "ok"), "body", body, "code", "1", "msg", "ok"); }

	static JSONObject fail(String m) { return o("head", o("code", "0", "msg", m), "body", new JSONObject(), "code", "0", "msg", m); }

	static Object no(String m) { throw new E(m); }

	static String str(JSONObject b, String... ks) {
		for (String k : ks) {
			String v = b.optString(k, "").trim();
			if (!v.isEmpty() && !"null".equals(v)) return v;
		}
		return "";
	}

	static List<JSONObject> objs(String k) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = D.optJSONArray(k);
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static List<JSONArray> arrs(String k) {
		List<JSONArray> l = new ArrayList<>();
		JSONArray a = D.optJSONArray(k);
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONArray(i));
		return l;
	}

	static JSONArray arr(List<JSONObject> l, Function<JSONObject, Object> f) {
		JSONArray a = new JSONArray();
		for (JSONObject x : l) a.put(f.apply(x));
		return a;
	}

	/** 按 page/count 分页（页号从 1 开始） */
	static JSONArray page(List<JSONObject> l, R r, int def, Function<JSONObject, Object> f) {
		int c = Math.max(1, r.i("count", def)), pg = Math.max(1, r.i("page", 1));
		return arr(l.subList(Math.min(l.size(), (pg - 1) * c), Math.min(l.size(), pg * c)), f);
	}

	static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

	static long t(JSONObject n) { return n.optLong("_t"); }

	/** 解析 yyyy-MM-dd[ HH:mm[:ss]] 或毫秒数；"" 与 "00:00:00" 表示不限 */
	static long tm(String s, boolean end, long d) {
		Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})(?:\\D+(\\d{1,2})\\D(\\d{1,2})(?:\\D(\\d{1,2}))?)?").matcher(s);
		if (m.find()) {
			int[] v = new int[6];
			for (int i = 0; i < 6; i++) v[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
			return new GregorianCalendar(v[0], v[1] - 1, v[2], v[3], v[4], v[5]).getTimeInMillis() + (end && m.group(4) == null ? 86399999L : 0);
		}
		return s.matches("\\d{12,13}") ? Long.parseLong(s) : d;
	}

	static String id() { return "" + ++seq; }

	// ---------- data ----------
	static synchronized void load(String json) throws Exception {
		D = new JSONObject(json);
		T0 = System.currentTimeMillis();
		for (JSONArray c : arrs("countries")) C.put(c.optString(0), c);
		for (JSONArray l : arrs("langs")) L.put(l.optString(0), l);
		NEWS = objs("news");
		SOC = objs("social");
		TOP = objs("topics");
		for (JSONObject n : NEWS) {
			prep(n, "1");
			for (String k : new String[] { "t", "r", "x", "k", "m" }) learn(n, tri(n, k));
		}
		for (JSONObject s : SOC) {
			prep(s, "2");
			learn(s, tri(s, "x"));
		}
		for (JSONObject x : objs("users")) {
			U u = user(x.optString("userId"), x.optString("phone"));
			seq = Math.max(seq, x.optLong("userId")); // 新账号的 id 排在数据里的账号之后
			u.mobile = u.name;
			u.email = x.optString("email");
			u.nick = x.optString("nickName");
			u.pwd = x.optString("pwd");
			JSONArray a = x.optJSONArray("topics");
			for (int i = 0; i < a.length(); i++) u.topics.add(a.optString(i));
		}
		routes();
	}

	static void prep(JSONObject n, String type) {
		StringBuilder h = new StringBuilder(), m = new StringBuilder(n.optString("u"));
		for (String k : new String[] { "t", "r", "x", "k", "m" })
			for (String v : tri(n, k)) h.append(v).append('\n');
		for (String v : tri(n, "m")) m.append('\n').append(v);
		for (String v : plat(n.optString("p"))) m.append('\n').append(v);
		p(n, "ty", n.optString("ty", type), "srcId", "src" + n.optString("id"), "_t", T0 - (long) (n.optDouble("h", 0) * 3600000),
				"_hay", (h + n.optString("u") + "\n" + n.optString("city")).toLowerCase(), "_media", m.toString().toLowerCase());
	}

	static void learn(JSONObject n, String[] v) {
		for (int i = 0; i < 3; i++)
			if (!v[i].isEmpty()) tr.put(norm(v[i]), new String[] { v[0], v[1], v[2], n.optString("l") });
	}

	static String norm(String s) { return s.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim(); }

	/** 多语言字段：{源语言, 中文, 英文}；数据里是 [中文, 英文, 源文(可省)] */
	static String[] tri(JSONObject n, String k) {
		JSONArray a = n.optJSONArray(k);
		if (a == null) return new String[] { "", "", "" };
		String zh = a.optString(0), en = a.optString(1);
		return new String[] { a.length() > 2 ? a.optString(2) : "en".equals(n.optString("l")) ? en : zh, zh, en };
	}

	static String[] text(JSONObject n) {
		String[] r = tri(n, "r"), x = tri(n, "x");
		return new String[] { r[0] + "\n" + x[0], r[1] + "\n" + x[1], r[2] + "\n" + x[2] };
	}

	static String[] plat(String p) {
		for (JSONArray a : arrs("platforms"))
			if (a.optString(0).equals(p)) return new String[] { a.optString(0), a.optString(1), a.optString(2) };
		return new String[0];
	}

	static JSONArray ctry(JSONObject n) {
		JSONArray c = C.get(n.optString("c"));
		return c == null ? new JSONArray() : c;
	}

	static JSONObject byId(List<JSONObject> l, String... ids) {
		for (JSONObject n : l)
			for (String i : ids)
				if (!i.isEmpty() && (i.equals(n.optString("id")) || i.equals(n.optString("srcId")))) return n;
		return null;
	}

	static String em(String s, List<String> hl) {
		if (hl == null || hl.isEmpty() || s.isEmpty()) return s;
		StringBuilder re = new StringBuilder();
		hl.stream().sorted((a, b) -> b.length() - a.length()).forEach(w -> re.append(re.length() > 0 ? "|" : "").append(pat(w).pattern()));
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE).matcher(s).replaceAll("<em>$0</em>");
	}

	// ---------- search ----------
	static class Q {
		List<String> all = new ArrayList<>(), any = new ArrayList<>(), none = new ArrayList<>(), hl = new ArrayList<>();
		Set<String> types, langs, areas, emos, infl, media, src;
		long from, to;

		boolean ok(JSONObject n) {
			String hay = n.optString("_hay"), md = n.optString("_media");
			JSONArray c = ctry(n);
			Predicate<String> h = w -> pat(w).matcher(hay).find();
			return all.stream().allMatch(h) && none.stream().noneMatch(h) && (any.isEmpty() || any.stream().anyMatch(h)) && in(types, n.optString("ty"))
					&& in(langs, n.optString("l")) && in(emos, n.optString("e")) && in(infl, n.optString("inf", "2"))
					&& in(src, n.optString("p")) && (media.isEmpty() || media.stream().anyMatch(md::contains))
					&& (areas.isEmpty() || areas.contains(c.optString(1).toLowerCase()) || areas.contains(c.optString(2).toLowerCase()))
					&& t(n) >= from && t(n) <= to;
		}
	}

	/** 拉丁字母词按整词匹配，中文按子串匹配 */
	static Pattern pat(String w) {
		String q = Pattern.quote(w);
		return Pattern.compile(w.matches("[\\w .'-]+") ? "(?<![a-z0-9])" + q + "(?![a-z0-9])" : q, Pattern.CASE_INSENSITIVE);
	}

	static boolean in(Set<String> s, String v) { return s.isEmpty() || s.contains(v.toLowerCase()); }

	static Set<String> set(String s, String sep) {
		Set<String> r = new LinkedHashSet<>();
		for (String w : s.toLowerCase().split(sep))
			if (!w.trim().isEmpty()) r.add(w.trim());
		return r;
	}

	static List<String> words(String s) {
		List<String> l = new ArrayList<>(set(s, "[\\s,，;；]+"));
		l.remove("or");
		return l;
	}

	/** 请求里的筛选条件（搜索、专题定义、预警共用同一组键名） */
	static Q q(JSONObject b) {
		Q q = new Q();
		q.all = words(str(b, "keywords", "keyword") + " " + str(b, "completeKeywords"));
		q.any = words(str(b, "anyoneKeywords"));
		q.all.removeAll(q.any); // 结果页把任意词也并进 keywords 发来：它们只算任意词
		q.none = words(str(b, "excludeKeywords"));
		q.hl.addAll(q.all);
		q.hl.addAll(q.any);
		String sep = "[,，\\s]+";
		q.types = set(str(b, "dataTypes"), sep);
		q.langs = set(str(b, "dataLanguages", "languageId"), sep);
		q.areas = set(str(b, "dataAreas", "countryNameZh"), "[,，]");
		q.emos = set(str(b, "emotionTypes", "sentimentOrient", "sentimentId"), sep);
		q.infl = set(str(b, "dataInfluences"), sep);
		q.media = set(str(b, "mediaNameZh", "media"), sep);
		q.src = set(str(b, "sourceType"), sep);
		q.from = tm(str(b, "beginTime", "beginDate"), false, 0);
		q.to = tm(str(b, "endTime", "endDate"), true, Long.MAX_VALUE);
		return q;
	}

	static List<JSONObject> find(List<JSONObject> l, Q q) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject n : l)
			if (q.ok(n)) r.add(n);
		r.sort((a, b) -> Long.compare(t(b), t(a)));
		return r;
	}

	static JSONObject news(JSONObject n, U u, List<String> hl, boolean detail) {
		String id = n.optString("id"), img = "http://app.newsportal.example/img/news-" + id + ".png", time = fmt(t(n));
		String[] t = tri(n, "t"), r = tri(n, "r"), m = tri(n, "m"), k = tri(n, "k"), x = text(n);
		JSONArray c = ctry(n), lg = L.get(n.optString("l"));
		JSONObject col = u == null ? null : u.newsCol.get(id);
		int rep = 0;
		for (JSONObject o : NEWS)
			if (o != n && !Collections.disjoint(words(tri(o, "k")[1]), words(k[1]))) rep++;
		JSONObject j = o("id", id, "srcId", n.optString("srcId"), "source", "1", "isPushed", "0", "pubdate", time, "cCreateTime", time,
				"createTimeView", time, "languageCode", n.optString("l"), "languageId", n.optString("l"), "languageTname", lg.optString(1),
				"countryName", c.optString(1), "countryEnName", c.optString(2), "emotionType", n.optString("e"), "sentimentId", n.optString("e"),
				"dataType", n.optString("ty"), "repeatCount", "" + rep, "isCollect", col == null ? "0" : "1", "imgs", img,
				"imgList", new JSONArray().put(img), "title", ml("title", t, hl), "remark", ml("remark", r, hl), "mediaName", ml("mediaName", m, null),
				"keyword", ml("keyword", k, null));
		if (detail) p(j, "text", ml("text", x, null), "collectionLanguage", col == null ? "src" : col.optString("lang"));
		return j;
	}

	static JSONObject social(JSONObject s, U u, List<String> hl) {
		String id = s.optString("id"), av = "http://app.newslens.example/img/avatar-" + s.optString("uid") + ".png", time = fmt(t(s)), nm = s.optString("u");
		String[] x = tri(s, "x"), pl = plat(s.optString("p"));
		JSONArray c = ctry(s), n = s.optJSONArray("n");
		return o("id", id, "myId", id, "srcId", s.optString("srcId"), "userId", s.optString("uid"), "name", nm, "userAvatar", av, "headImgUrl", av,
				"sourceType", s.optString("p"), "timeStr", time, "time", time, "cCreateTimeView", time, "updateTime", time, "city", s.optString("city"),
				"cmtCnt", n.optString(0), "atdCnt", n.optString(1), "frdCnt", n.optString(2), "rpsCnt", n.optString(2),
				"sentimentOrient", s.optString("e"), "sentimentId", s.optString("e"), "languageCode", s.optString("l"), "languageId", s.optString("l"),
				"countryName", c.optString(1), "countryEnName", c.optString(2), "isCollection", u != null && u.socCol.containsKey(id) ? 1 : 0,
				"text", p(ml("text", x, hl), "textAr", "", "url", ""), "title", ml("title", v(nm, nm, nm), null), "remark", ml("remark", x, null),
				"mediaName", ml("mediaName", v(pl[1], pl[1], pl[2]), null), "keyword", ml("keyword", v("", "", ""), null));
	}

	/** 新闻列表回 body[...]（SearchInfoBean），社交列表回 body{total,weibo,comment}（InfoSocialBean） */
	static JSONObject list(R r, List<JSONObject> l, boolean soc, List<String> hl) {
		return ok(soc ? o("total", l.size(), "weibo", new JSONObject(), "comment", page(l, r, 20, x -> social(x, r.u, hl)))
				: page(l, r, 20, x -> news(x, r.u, hl, false)));
	}

	static boolean soc(R r) { return "social".equals(r.s("mediaType")); }

	/** 按 mediaType 回新闻或社交列表 */
	static JSONObject kind(R r, Q q) { return list(r, find(soc(r) ? SOC : NEWS, q), soc(r), q.hl); }

	static JSONObject has(JSONObject x) {
		if (x == null) throw new E("内容不存在");
		return x;
	}

	static long now() { return System.currentTimeMillis(); }

	static String tok() { return UUID.randomUUID().toString().replace("-", ""); }

	/** 近一周与上一周的条数 */
	static JSONObject stat(List<JSONObject> l, Predicate<JSONObject> f, String en, String zh) {
		long now = now(), wk = 7 * 86400000L;
		int a = 0, b = 0;
		for (JSONObject n : l)
			if (f.test(n)) {
				if (now - t(n) < wk) a++;
				else if (now - t(n) < 2 * wk) b++;
			}
		return o("lastWeek", a, "beLastWeek", b, "percent", b == 0 ? (a > 0 ? 100 : 0) : (a - b) * 100 / b, "countryNameEn", en, "countryNameZh", zh);
	}

	static boolean sens(JSONObject n, String words) {
		JSONArray s = D.optJSONArray("sens");
		for (int i = 0; i < s.length(); i++) words += "," + s.optString(i);
		return words(words).stream().anyMatch(w -> pat(w).matcher(n.optString("_hay")).find());
	}

	// ---------- topics ----------
	static JSONObject topic(String... ids) {
		for (String id : ids) {
			JSONObject t = byId(TOP, id);
			if (t == null) t = custom.get(id);
			if (t != null) return t;
		}
		return null;
	}

	static boolean sys(JSONObject t) { return t.has("kw"); }

	static String title(JSONObject t) { return sys(t) ? t.optJSONArray("t").optString(0) : t.optString("title"); }

	/** 专题的筛选定义：系统专题为任一关键词，自定义专题为提交的全部条件 */
	static JSONObject def(JSONObject t) throws JSONException { return sys(t) ? o("anyoneKeywords", t.optString("kw")) : new JSONObject(t.toString()); }

	static Q tq(JSONObject t, JSONObject extra) throws JSONException {
		JSONObject d = def(t);
		if (extra != null)
			for (Iterator<String> it = extra.keys(); it.hasNext();) {
				String k = it.next();
				if (!str(extra, k).isEmpty()) p(d, k, str(extra, k));
			}
		return q(d);
	}

	static List<JSONObject> both(Q q) {
		List<JSONObject> l = find(NEWS, q);
		l.addAll(find(SOC, q));
		return l;
	}

	static int subs(JSONObject t) {
		int n = t.optInt("sub");
		for (U u : users.values())
			if (u.topics.contains(t.optString("id"))) n++;
		return n;
	}

	static JSONObject topicItem(JSONObject t) throws JSONException {
		int alarm = 0;
		for (JSONObject n : both(tq(t, null)))
			if ("-1".equals(n.optString("e")) && now() - t(n) < 86400000L) alarm++;
		String id = t.optString("id");
		return o("id", id, "srcId", id, "source", "2", "isPushed", "0", "type", sys(t) ? "1" : "2", "title", title(t),
				"shortTitle", sys(t) ? t.optString("st") : str(t, "shortTitle", "title"), "topicStatus", sys(t) ? "5" : t.optString("status"),
				"alarmNum", "" + alarm, "isManualReport", "1");
	}

	static String remark(JSONObject t) { return sys(t) ? t.optJSONArray("r").optString(0) : "关键词：" + t.optString("keywords"); }

	static JSONObject report(JSONObject t, U u) {
		String id = t.optString("id");
		return o("id", id, "srcId", id, "infoId", id, "source", "2", "isPushed", "0", "isManualReport", "1", "manualReportUrl", "",
				"isCollect", u != null && u.anaCol.containsKey(id) ? "1" : "0", "title", title(t), "remark", remark(t),
				"coverImg", P + "img/topic-" + id + ".png", "subscribeNum", "" + subs(t),
				"isSubscribe", u != null && u.topics.contains(id) ? "1" : "0", "mediaName", media(),
				"newstitle", ml("title", v(title(t), title(t), sys(t) ? t.optJSONArray("t").optString(1) : title(t)), null));
	}

	static JSONObject media() { return ml("mediaName", v("易见分析", "易见分析", "EJian Analysis"), null); }

	/** 多语言对象 {kSrc,kZh,kEn} */
	static JSONObject ml(String k, String[] v, List<String> hl) { return o(k + "Src", em(v[0], hl), k + "Zh", em(v[1], hl), k + "En", em(v[2], hl)); }

	static String[] v(String... s) { return s; }

	static String bars(int... v) {
		StringBuilder s = new StringBuilder("http://app.topicnews.example/img/bar");
		for (int x : v) s.append('-').append(x);
		return s + ".png";
	}

	/** 专题摘要：数量、关键词、统计图（柱状图按真实计数生成） */
	static JSONObject topicInfo(JSONObject t, U u) throws JSONException {
		Q q = tq(t, null);
		List<JSONObject> n = find(NEWS, q), s = find(SOC, q), a = both(q);
		int[] days = new int[7], emo = new int[3];
		Map<String, Integer> cc = new LinkedHashMap<>();
		for (JSONObject x : n) {
			int d = (int) ((now() - t(x)) / 86400000L);
			if (d < 7) days[6 - d]++;
			cc.merge(ctry(x).optString(1), 1, Integer::sum);
		}
		for (JSONObject x : a) emo[1 - Integer.parseInt(x.optString("e", "0"))]++;
		JSONArray list = new JSONArray().put(o("title", "近七日新闻数量", "dataImage", bars(days)))
				.put(o("title", "情感分布（正面/中性/负面）", "dataImage", bars(emo)))
				.put(o("title", "国家分布（" + String.join("/", cc.keySet()) + "）", "dataImage", bars(cc.values().stream().mapToInt(i -> i).toArray())));
		String id = t.optString("id");
		return o("id", id, "infoId", id, "srcId", id, "title", title(t), "remark", remark(t),
				"keyworld", String.join(" or ", words(sys(t) ? t.optString("kw") : t.optString("keywords"))), "mediaCount", s.size(),
				"newsCount", n.size(), "source", "2", "isPushed", "0", "isManualReport", "1", "manualReportUrl", "",
				"isCollect", u != null && u.anaCol.containsKey(id) ? "1" : "0", "list", list);
	}

	/** h5 页面：analyse/info 为专题分析报告（摘要、统计图、相关新闻）；新闻链接不带 http，由应用按末尾的 id 打开 */
	static synchronized String page(String path, String query) throws Exception {
		Map<String, String> q = new HashMap<>();
		for (String kv : (query == null ? "" : query).split("&"))
			if (kv.indexOf('=') > 0) q.put(kv.substring(0, kv.indexOf('=')), java.net.URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		JSONObject t = "analyse/info".equals(path) ? topic(q.getOrDefault("infoId", "")) : null;
		if (t == null) return pageMore(path, q);
		JSONObject info = topicInfo(t, null);
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(info.optString("title")).append("</title></head><body><h1>")
				.append(info.optString("title")).append("</h1><p>").append(info.optString("remark")).append("</p>");
		JSONArray list = info.optJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			h.append("<h2>").append(list.optJSONObject(i).optString("title")).append("</h2><img src=\"").append(list.optJSONObject(i).optString("dataImage")).append("\"/>");
		h.append("<ul>");
		List<JSONObject> n = find(NEWS, tq(t, null));
		for (JSONObject x : n.subList(0, Math.min(5, n.size())))
			h.append("<li><a href=\"ejian://news?id=").append(x.optString("id")).append("\">").append(tri(x, "t")[1]).append("</a></li>");
		return h.append("</ul></body></html>").toString();
	}

	/**
	 * 其余 h5 分析页：social/analyse（专题的社交分析）、search/analyse 与 search/social（搜索词的新闻、社交分析）。
	 * 条数按近一周与上一周统计；新闻链接 ejian://news?id=，帖子链接 ejian://social?id=，由应用按末尾的 id 打开
	 */
	static String pageMore(String path, Map<String, String> q) throws Exception {
		JSONObject t = "social/analyse".equals(path) ? topic(q.getOrDefault("infoId", "")) : null;
		Q k;
		String title;
		if (t != null) {
			k = tq(t, null);
			title = title(t);
		} else if (path.startsWith("search/")) {
			title = q.getOrDefault("keywords", q.getOrDefault("keyword", ""));
			if (title.isEmpty()) return null;
			k = q(o("keywords", title));
		} else {
			return null;
		}
		boolean soc = !"search/analyse".equals(path);
		List<JSONObject> l = find(soc ? SOC : NEWS, k);
		JSONObject st = stat(l, x -> true, "", "");
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h1>").append(title)
				.append("</h1><p>").append(soc ? "社交" : "新闻").append("：近七日 ").append(st.optInt("lastWeek")).append(" 条，上周 ").append(st.optInt("beLastWeek"))
				.append(" 条，共 ").append(l.size()).append(" 条</p><ul>");
		for (JSONObject x : l.subList(0, Math.min(10, l.size())))
			h.append("<li><a href=\"ejian://").append(soc ? "social" : "news").append("?id=").append(x.optString("id")).append("\">")
					.append(soc ? x.optString("u") + "：" + tri(x, "x")[1] : tri(x, "t")[1]).append("</a></li>");
		return h.append("</ul></body></html>").toString();
	}

	// ---------- users & money ----------
	static U user(String id, String login) {
		U u = new U();
		u.id = id;
		u.name = login;
		u.head = P + "img/head-" + id + ".png";
		users.put(id, u);
		return u;
	}

	static U login(String p) {
		for (U u : users.values())
			if (!p.isEmpty() && (p.equals(u.mobile) || p.equals(u.email) || p.equals(u.name))) return u;
		return null;
	}

	/** 当前用户：按 head.token，其次 userId/createId；都没有为游客 */
	static U user(R r) {
		U u = tokens.get(str(r.h, "token"));
		for (String k : new String[] { "userId", "createId" }) {
			if (u == null) u = users.get(r.h.optString(k));
			if (u == null) u = users.get(r.b.optString(k));
		}
		return u;
	}

	static JSONObject userJson(U u) {
		return o("userId", u.id, "userName", u.name, "nickName", u.nick, "mobile", u.mobile, "email", u.email, "headUrl", u.head,
				"token", u.token, "balance", "" + balance(u));
	}

	/** 随机四位验证码，不取号码的后四位 */
	static String code4(String p) {
		String c;
		do c = String.format("%04d", new Random().nextInt(10000)); while (p.endsWith(c));
		return c;
	}

	static void checkCode(String type, String p, String c) { if (c.isEmpty() || !c.equals(codes.get(type + ":" + p))) throw new E("验证码不正确"); }

	static long balance(U u) {
		long b = 0;
		for (JSONObject o : u.orders)
			if (o.optBoolean("paid")) b += o.optLong("points");
		for (JSONObject s : u.spends) b -= s.optLong("amount");
		return b;
	}

	static JSONArray product(String id) {
		for (JSONArray a : arrs("products"))
			if (a.optString(0).equals(id)) return a;
		return null;
	}

	static JSONObject order(U u, JSONArray pr, String amount) {
		JSONObject o = o("orderCode", "EJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id(), "productId", pr.optString(0),
				"name", pr.optString(1), "desc", pr.optString(2), "points", pr.optLong(3), "amount", amount == null || amount.isEmpty() ? pr.optString(4) : amount,
				"paid", false, "time", now());
		u.orders.add(o);
		return o;
	}

	static JSONObject order(String code) {
		for (U u : users.values())
			for (JSONObject o : u.orders)
				if (o.optString("orderCode").equals(code)) return o;
		throw new E("订单不存在");
	}

	/** 扣点：余额不足时失败 */
	static void spend(U u, JSONObject t, String size) {
		long c = (long) Double.parseDouble(size.isEmpty() ? "0" : size);
		if (c > balance(u)) throw new E("余额不足，请先充值");
		u.spends.add(o("topicId", t.optString("id"), "title", title(t), "amount", c, "time", now()));
	}

	static JSONObject pay(R r, String ch) throws Exception {
		JSONObject o = order(r.s("orderNum"));
		if (o.optBoolean("paid")) return fail("订单已支付");
		// The sign is the 8-digit hex of String.hashCode over order code, amount and channel.
		// WeChat Pay instead signs the name-sorted parameters with the merchant key using MD5 or
		// HMAC-SHA256, so a real WeChat SDK or gateway would reject this value.
		String code = o.optString("orderCode"), sign = String.format("%08x", (code + o.optString("amount") + ch).hashCode());
		String secs = "" + (now() / 1000);
		// appid and partnerid are fixed values, and prepayid is made locally as "wx" plus the
		// order code, not obtained from a WeChat unified order. payInfo is a plain unsigned query
		// string, whereas an Alipay app payment string carries app_id, method, biz_content,
		// sign_type and an RSA signature.
		return ok(o("orderNum", code, "appid", "wxstub", "partnerid", "1900000109", "prepayid", "wx" + code, "noncestr", UUID.randomUUID().toString().substring(0, 16),
				"timestamp", secs, "package", "Sign=WXPay", "packAge", "Sign=WXPay", "sign", sign,
				"payInfo", "channel=" + ch + "&orderNum=" + code + "&amount=" + o.optString("amount") + "&subject=" + o.optString("name") + "&sign=" + sign));
	}

	/** 收藏 (extra 非空) 或取消收藏 */
	static JSONObject col(Map<String, JSONObject> m, JSONObject x, JSONObject extra) {
		String id = has(x).optString("id");
		if (extra != null) m.put(id, p(extra, "time", now()));
		else if (m.remove(id) == null) throw new E("该内容未收藏");
		return ok(o("id", id, "isCollect", extra != null ? "1" : "0", "isCollection", extra != null ? 1 : 0));
	}

	/** 收藏列表，最近收藏的在前 */
	static List<JSONObject> cols(Map<String, JSONObject> m, Function<String, JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (String id : m.keySet())
			if (f.apply(id) != null) l.add(0, f.apply(id));
		return l;
	}

	/** 按 key 时间倒序；同一毫秒的后加入的在前 */
	static List<JSONObject> newest(List<JSONObject> l, String key) {
		List<JSONObject> r = new ArrayList<>(l);
		Collections.reverse(r);
		r.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
		return r;
	}

	static JSONObject mine(List<JSONObject> l, String id) {
		for (JSONObject x : l)
			if (x.optString("id").equals(id)) return x;
		throw new E("内容不存在");
	}

	/**
	 * 翻译替身：这里拿不到机器翻译。只认得 data.json 里的句子（按其中文、英文与原文互译），
	 * 其它文字原样返回并在前面标上目标语言，如 "[ja] ..."
	 */
	static String translate(String s, String tg) {
		String[] v = tr.get(norm(s));
		if (norm(s).isEmpty()) return s;
		if (v == null) return "[" + tg + "] " + s;
		return "zh".equals(tg) ? v[1] : "en".equals(tg) ? v[2] : tg.equals(v[3]) ? v[0] : "[" + tg + "] " + v[2];
	}

	static List<byte[]> parts(byte[] raw, String ct) {
		List<byte[]> l = new ArrayList<>();
		int bi = ct.indexOf("boundary=");
		String s = new String(raw, StandardCharsets.ISO_8859_1);
		if (bi < 0) {
			if (raw.length > 0 && !s.trim().startsWith("{")) l.add(raw);
			return l;
		}
		for (String part : s.split(Pattern.quote("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()))) {
			int e = part.indexOf("\r\n\r\n");
			String hd = e < 0 ? "" : part.substring(0, e).toLowerCase();
			if (!hd.contains("filename=") && !hd.contains("content-type: image") && !hd.contains("octet-stream")) continue;
			String body = part.substring(e + 4);
			l.add((body.endsWith("\r\n") ? body.substring(0, body.length() - 2) : body).getBytes(StandardCharsets.ISO_8859_1));
		}
		return l;
	}

	static synchronized byte[] upload(String n) {
		int i = n.isEmpty() ? -1 : Integer.parseInt(n);
		return i >= 0 && i < uploads.size() ? uploads.get(i) : null;
	}

	/** 新版本安装包：只认 version/upgrade 给出的文件名，内容是写明包名与版本的 zip */
	static byte[] download(String name) throws Exception {
		String ver = D.optJSONObject("version").optString("newestVer");
		if (!name.equals("EJian-" + ver + ".apk")) return null;
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		// The archive holds only META-INF/MANIFEST.MF. An installable Android package also needs
		// AndroidManifest.xml and compiled code, so the Android package installer will fail to
		// parse this file.
		try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
			z.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
			z.write(("Manifest-Version: 1.0\r\nPackage: com.mellatix.ejian\r\nVersion-Name: " + ver + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return b.toByteArray();
	}

	static JSONObject form(String s) throws Exception {
		JSONObject j = new JSONObject();
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) j.put(java.net.URLDecoder.decode(kv.substring(0, i), "UTF-8"), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return j;
	}

	static synchronized String call(String path, byte[] raw, String ct) {
		R r = new R();
		r.raw = raw;
		r.ct = ct == null ? "" : ct;
		try {
			String s = new String(raw, StandardCharsets.UTF_8).trim();
			JSONObject j = s.startsWith("{") ? new JSONObject(s) : r.ct.contains("urlencoded") ? form(s) : new JSONObject();
			r.h = j.optJSONObject("head") != null ? j.optJSONObject("head") : new JSONObject();
			r.b = j.optJSONObject("body") != null ? j.optJSONObject("body") : j.has("head") ? new JSONObject() : j;
			r.u = user(r);
			H h = M.get(path);
			return (h == null ? fail("未知接口 " + path) : h.run(r)).toString();
		} catch (Exception e) {
			if (!(e instanceof E)) e.printStackTrace();
			String m = e instanceof E ? e.getMessage() : "服务器错误";
			return fail(m).toString();
		}
	}

	// ---------- endpoints ----------
	static void routes() {
		// 初始化：筛选表 (ScreenBean) 与语言表 (Languages)
		M.put("init", r -> {
			JSONObject b = new JSONObject();
			String[][] keys = { { "dataTypes", "types" }, { "emotionTypes", "emotions" }, { "dataFields", "fields" }, { "dataInfluences", "influences" } };
			for (String[] k : keys) {
				JSONArray a = new JSONArray();
				for (JSONArray x : arrs(k[1])) a.put(scr(x, ""));
				p(b, k[0], a);
			}
			JSONArray all = new JSONArray(), groups = new JSONArray(), cc = new JSONArray(), langs = new JSONArray(), common = new JSONArray(), tpl = new JSONArray();
			Map<String, JSONArray> cont = new LinkedHashMap<>();
			for (JSONArray c : C.values()) {
				all.put(scr(c, ""));
				cont.computeIfAbsent(c.optString(3) + "|" + c.optString(4), k -> new JSONArray()).put(scr(c, ""));
				cc.put(p(scr(c, ""), "code", c.optString(5), "note", "+" + c.optString(5)));
			}
			for (Map.Entry<String, JSONArray> e : cont.entrySet()) {
				String[] nm = e.getKey().split("\\|");
				groups.put(scr("c" + groups.length(), nm[0], nm[1], e.getValue()));
			}
			// 常用语言：中文与外文（其余语言），结果页的中文、外文标签按第 1、2 项筛选
			List<String> foreign = new ArrayList<>();
			for (JSONArray l : L.values()) {
				langs.put(scr(l, ""));
				if (!"zh".equals(l.optString(0))) foreign.add(l.optString(0));
			}
			common.put(scr(L.get("zh"), "")).put(scr(String.join(",", foreign), "外文", "Foreign", ""));
			for (JSONArray x : arrs("templates"))
				tpl.put(o("id", x.optString(0), "code", x.optString(0), "name", x.optString(1), "desc", x.optString(2), "image", P + "img/template-" + x.optString(0) + ".png"));
			return ok(p(b, "dataAreas", new JSONArray().put(scr("a0", "常用地区", "Frequent areas", all)).put(scr("a1", "按大洲", "By continent", groups)),
					"dataLanguages", new JSONArray().put(scr("l0", "常用语言", "Common languages", common)).put(scr("l1", "全部语言", "All languages", langs)),
					"countryCodes", cc, "dataTemplates", tpl));
		});
		M.put("initLanguage", r -> {
			JSONArray a = new JSONArray();
			for (JSONArray l : L.values())
				a.put(o("language", l.optString(1), "languageCode", l.optString(0), "languageTurn", l.optString(2), "languageText", l.optString(3)));
			return ok(a);
		});

		// 账号
		M.put("user/verifyCode", r -> {
			String p = r.s("phone"), type = r.s("type").isEmpty() ? "1" : r.s("type");
			if (p.isEmpty()) return no("请输入手机号或邮箱");
			if ("2".equals(type) && login(p) == null) return no("该账号尚未注册");
			if (!"2".equals(type) && login(p) != null) return no("该号码已被使用");
			String c = code4(p);
			codes.put(type + ":" + p, c);
			System.out.println("[stub-server] verify " + p + " type " + type + ": " + c);
			return ok(o("phone", p));
		});
		M.put("user/reg", r -> {
			String p = r.s("phone");
			if (login(p) != null) return no("该账号已注册");
			checkCode("1", p, r.s("verifyCode"));
			if (r.s("pwd").length() < 6) return no("密码长度应为6-16位");
			codes.remove("1:" + p);
			U u = user(id(), p);
			if (p.contains("@")) u.email = p;
			else u.mobile = p;
			u.pwd = r.s("pwd");
			return ok(userJson(u));
		});
		M.put("user/login", r -> {
			U u;
			if (!r.s("thirdUid").isEmpty()) {
				String key = r.s("thirdSource") + ":" + r.s("thirdUid");
				u = users.values().stream().filter(x -> key.equals(x.third)).findFirst().orElse(null);
				if (u == null) {
					u = user(id(), "");
					u.third = key;
					u.name = "u" + u.id;
				}
				if (!r.s("nickName").isEmpty()) u.nick = r.s("nickName");
				if (r.s("photo").startsWith("http")) u.head = r.s("photo");
			} else {
				u = login(str(r.b, "phone", "email"));
				if (u == null) return no("账号不存在");
				if (!u.pwd.equals(r.s("pwd"))) return no("账号或密码错误");
			}
			u.token = tok();
			tokens.put(u.token, u);
			return ok(userJson(u));
		});
		M.put("user/forgetPwd", r -> {
			String p = r.s("phone");
			U u = login(p);
			if (u == null) return no("该账号尚未注册");
			checkCode("2", p, r.s("verifyCode"));
			if (!r.s("pwd").isEmpty()) {
				if (r.s("pwd").length() < 6) return no("密码长度应为6-16位");
				u.pwd = r.s("pwd");
				codes.remove("2:" + p);
			}
			return ok(o("phone", p));
		});
		M.put("user/updatePwd", r -> {
			U u = r.s("mobile").isEmpty() ? r.need() : login(r.s("mobile"));
			if (u == null || !u.pwd.equals(r.s("pwd"))) return no("原密码错误");
			if (r.s("newPwd").length() < 6) return no("密码长度应为6-16位");
			u.pwd = r.s("newPwd");
			return ok(o("userId", u.id));
		});
		M.put("user/updatePhone", r -> {
			U u = r.need();
			String p = r.s("phone");
			checkCode("1", p, r.s("verifyCode"));
			if (login(p) != null) return no("该号码已被使用");
			codes.remove("1:" + p);
			if (u.name.equals(u.mobile)) u.name = p; // 以手机号注册的登录名随号码换掉，旧号码不能再登录
			u.mobile = p;
			return ok(o("mobile", p));
		});
		M.put("user/logout", r -> {
			U u = r.need();
			tokens.values().removeIf(x -> x == u);
			u.token = "";
			return ok(new JSONObject());
		});
		M.put("user/info", r -> ok(userJson(r.need())));
		M.put("user/userHead", r -> {
			r.need().head = r.s("headUrl");
			return ok(userJson(r.u));
		});
		M.put("upload", r -> {
			JSONArray a = new JSONArray();
			for (byte[] b : parts(r.raw, r.ct)) {
				uploads.add(b);
				a.put(o("url", P + "upload/" + (uploads.size() - 1) + ".png"));
			}
			return ok(a);
		});

		// 新闻与我的编辑
		// 找不到时回 result 而不带 code：新闻详情页据此提示操作失败
		M.put("news/info", r -> {
			JSONObject n = byId(NEWS, r.s("id"), r.s("srcId"));
			return n == null ? o("result", "0", "msg", "新闻不存在") : ok(news(n, r.u, null, true));
		});
		M.put("user/news/related", r -> {
			List<String> t = Arrays.asList(r.s("zhTitle"), r.s("enTitle"), r.s("srcTitle"));
			List<JSONObject> l = find(NEWS, q(o("anyoneKeywords", r.s("keyword"))));
			l.removeIf(n -> !Collections.disjoint(t, Arrays.asList(tri(n, "t"))));
			return ok(o("keyword", r.s("keyword"), "relatedNews", arr(l.subList(0, Math.min(5, l.size())), n -> news(n, r.u, null, false))));
		});
		// 编辑新闻：news/edit 按原新闻 id 建立或更新副本，user/news/edit 按副本 id 更新
		M.put("news/edit", r -> {
			U u = r.need();
			JSONObject e = null;
			for (JSONObject x : u.edits)
				if (x.optString("srcId").equals(r.s("id"))) e = x;
			if (e == null) u.edits.add(e = o("id", id(), "srcId", r.s("id"), "pubdate", r.s("pubdate"), "keyword", r.s("keyword"), "languageCode", r.s("languageCode")));
			return ok(edit(r, e));
		});
		M.put("user/news/edit", r -> ok(edit(r, mine(r.need().edits, r.s("id")))));
		M.put("user/news/list", r -> ok(page(newest(r.need().edits, "updateTime"), r, 20,
				e -> o("id", e.optString("id"), "srcId", e.optString("srcId"), "title", e.optString("title"), "updateTime", fmt(e.optLong("updateTime"))))));
		M.put("user/news/info", r -> {
			JSONObject e = mine(r.need().edits, r.s("id")), n = byId(NEWS, e.optString("srcId"));
			String ti = e.optString("title"), tx = e.optString("text"), src = e.optString("source"), pd = e.optString("pubdate"), rm = e.optString("remark"), kw = e.optString("keyword");
			return ok(o("id", e.optString("id"), "srcId", e.optString("srcId"), "pubdate", pd.length() >= 11 ? pd : fmt(e.optLong("updateTime")),
					"languageCode", n == null ? str(e, "languageCode") : n.optString("l"), "title", ml("title", v(ti, ti, ti), null),
					"text", ml("text", v(tx, tx, tx), null), "mediaName", ml("mediaName", v(src, src, src), null),
					"remark", ml("remark", v(rm, rm, rm), null), "keyword", ml("keyword", v(kw, kw, kw), null)));
		});
		M.put("user/news/delete", r -> {
			r.need().edits.remove(mine(r.u.edits, r.s("id")));
			return ok(o("id", r.s("id")));
		});

		// 搜索
		M.put("search", r -> kind(r, q(r.b)));
		M.put("serach/social", M.get("search"));
		M.put("searchNewsOrSocial", r -> {
			Q q = q(r.b);
			List<JSONObject> n = find(NEWS, q), s = find(SOC, q);
			// 中文/外文按语言，敏感按负面情感（与结果页点这些标签时的筛选一致）
			Predicate<JSONObject> cn = x -> "zh".equals(x.optString("l")), neg = x -> "-1".equals(x.optString("e"));
			JSONObject ss = o("allCount", s.size(), "weekCount", stat(s, x -> true, "", ""), "sensitiveCount", stat(s, neg, "", ""),
					"cnCount", stat(s, cn, "China", "中国"), "ncnCount", stat(s, cn.negate(), "", ""));
			for (JSONArray pl : arrs("platforms"))
				p(ss, pl.optString(0) + "Count", stat(s, x -> pl.optString(0).equals(x.optString("p")), pl.optString(0), pl.optString(1)));
			JSONArray cc = new JSONArray();
			for (JSONArray c : C.values()) {
				JSONObject st = stat(n, x -> c.optString(0).equals(x.optString("c")), c.optString(2), c.optString(1));
				if (st.optInt("lastWeek") + st.optInt("beLastWeek") > 0) cc.put(st);
			}
			return ok(o("socialStat", ss, "newsStat", o("weekCount", stat(n, x -> true, "", ""), "cnCount", stat(n, cn, "China", "中国"),
					"ncnCount", stat(n, cn.negate(), "", ""), "levelCount", stat(n, x -> "1".equals(x.optString("inf")), "", ""),
					"sensitiveCount", stat(n, neg, "", ""), "countryCount", cc)));
		});
		M.put("search/getDataSourceList", r -> {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			String k = r.s("keywords").toLowerCase();
			for (JSONObject n : NEWS) {
				String[] v = tri(n, "m");
				if (n.optString("_media").contains(k)) m.put(v[0], o("mediaNameSrc", v[0], "mediaNameZh", v[1], "mediaNameEn", v[2]));
			}
			for (JSONArray a : arrs("platforms"))
				if ((a.optString(1) + a.optString(2)).toLowerCase().contains(k)) m.put(a.optString(1), o("mediaNameSrc", a.optString(1), "mediaNameZh", a.optString(1), "mediaNameEn", a.optString(2)));
			List<JSONObject> l = new ArrayList<>(m.values());
			return ok(o("total", l.size(), "objects", page(l, r, 20, x -> x)));
		});
		M.put("myTopics/count", r -> ok(o("total", both(q(r.b)).size())));
		M.put("social/socialDetail", r -> {
			JSONObject s = byId(SOC, r.s("id"));
			if (s == null) return no("内容不存在");
			List<JSONObject> re = new ArrayList<>();
			for (JSONObject x : SOC)
				if (s.optString("id").equals(x.optString("re"))) re.add(x);
			return ok(o("isCollection", r.u != null && r.u.socCol.containsKey(s.optString("id")) ? 1 : 0, "weibo", social(s, r.u, null),
					"comment", arr(re, x -> social(x, r.u, null))));
		});

		// 专题
		M.put("topic/list", r -> {
			JSONArray a = new JSONArray();
			if (r.u != null)
				for (String id : r.u.topics)
					if (topic(id) != null) a.put(topicItem(topic(id)));
			return ok(a);
		});
		M.put("topic/hot/list", r -> {
			List<JSONObject> l = new ArrayList<>(TOP);
			l.removeIf(t -> t.optInt("hot") == 0);
			l.sort((a, b) -> subs(b) - subs(a));
			return ok(arr(l, t -> report(t, r.u)));
		});
		M.put("topic/subscribe", r -> {
			U u = r.need();
			String id = r.s("id");
			JSONObject t = has(topic(id));
			if (r.i("opType", 0) == 0) {
				if (!u.topics.contains(id)) u.topics.add(id);
			} else {
				u.topics.remove(id);
				if (r.i("opType", 0) == 2 && !sys(t) && u.id.equals(t.optString("owner"))) custom.remove(id);
			}
			return ok(o("id", id, "isSubscribe", u.topics.contains(id) ? "1" : "0", "subscribeNum", "" + subs(t)));
		});
		M.put("topic/sort", r -> {
			U u = r.need();
			JSONArray a = r.b.optJSONArray("ids");
			List<String> l = new ArrayList<>();
			for (int i = 0; a != null && i < a.length(); i++)
				if (u.topics.contains(a.optString(i)) && !l.contains(a.optString(i))) l.add(a.optString(i));
			for (String id : u.topics)
				if (!l.contains(id)) l.add(id);
			u.topics = l;
			return ok(new JSONArray(l));
		});
		M.put("topic/submit", r -> {
			int n = both(q(r.b)).size();
			String tk = tok();
			pending.put(tk, r.b);
			return ok(o("token", tk, "infoEstimateSize", "" + (Math.max(10, n * 10)), "infoEstimateDate", "" + (n / 3 + 1), "id", r.s("id")));
		});
		M.put("topic/submitWeek", r -> {
			Q q = q(r.b);
			q.from = 0;
			q.to = Long.MAX_VALUE;
			List<JSONObject> l = both(q);
			int[] c = new int[4];
			for (JSONObject x : l) {
				long age = now() - t(x);
				int s = "2".equals(x.optString("ty")) ? 1 : 0;
				if (age < 7 * 86400000L) c[s]++;
				if (age < 86400000L) c[2 + s]++;
			}
			String tk = tok();
			pending.put(tk, r.b);
			// 预览页：dayCount/weekCount 为当天、近一周的消耗点数（每条 0.1 点，页面乘 10 显示条数），consumeFlow 为新闻、社交条数
			return ok(o("token", tk, "dayCount", "" + (c[2] + c[3]) / 10.0, "weekCount", "" + (c[0] + c[1]) / 10.0, "consumeFlow",
					o("week", o("news", c[0], "social", c[1]), "current", o("news", c[2], "social", c[3]))));
		});
		M.put("topic/topicNewDetail2", r -> kind(r, q(has(pending.get(r.s("id"))))));
		M.put("topic/add", r -> save(r, null));
		M.put("topic/edit", r -> {
			JSONObject t = custom.get(r.s("id"));
			return t == null || !r.need().id.equals(t.optString("owner")) ? no("内容不存在") : save(r, t);
		});
		M.put("topic/setting/info", r -> {
			JSONObject t = has(topic(r.s("id"))), d = def(t), b = o("id", t.optString("id"), "srcId", t.optString("id"), "title", title(t), "shortTitle", str(t, "shortTitle", "st"));
			for (String k : "keywords,sensWords,completeKeywords,anyoneKeywords,excludeKeywords,dataTypes,dataAreas,dataLanguages,dataInfluences,mediaNameZh,beginTime,endTime,wCountryName,newsCUp,newsCDown,infoEstimateSize,infoEstimateDate,token".split(","))
				p(b, k, str(d, k));
			for (String k : "isSensWord,isNegative,isCountry,isNewsChange".split(","))
				p(b, k, d.optInt(k));
			return ok(b);
		});
		M.put("topic/info", r -> ok(topicInfo(has(topic(r.s("id"), r.s("srcId"))), r.u)));
		M.put("topic/detail", M.get("topic/info"));
		M.put("topic/keyword", r -> {
			JSONObject t = has(topic(r.s("id"), r.s("srcId")));
			Map<String, Integer> f = new HashMap<>();
			for (JSONObject n : find(NEWS, tq(t, null)))
				for (String w : tri(n, "k")[1].split(","))
					f.merge(w, 1, Integer::sum);
			int max = f.values().stream().max(Integer::compare).orElse(1);
			List<JSONObject> l = new ArrayList<>();
			f.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(12)
					.forEach(e -> l.add(o("name", e.getKey(), "weight", String.format("%.2f", 0.3 + 0.7 * e.getValue() / max))));
			return ok(arr(l, x -> x));
		});
		// keyword：摘要页关键词云里选中的标签（逗号分隔），只留关键词里带有每个标签的条目；没选标签时为专题标题，不筛
		M.put("topic/topicNewDetail", r -> {
			JSONObject t = has(topic(r.s("id")));
			String kw = r.s("keyword");
			r.b.remove("keyword");
			Q q = tq(t, r.b);
			List<JSONObject> l = find(soc(r) ? SOC : NEWS, q);
			if (!kw.equals(title(t))) l.removeIf(n -> !words(tri(n, "k")[1]).containsAll(words(kw)));
			return list(r, l, soc(r), q.hl);
		});
		// 预警：按专题条件，再按 type 0 地区 / 2 负面 / 3 敏感词 过滤
		M.put("warn/list", r -> {
			JSONObject t = topic(r.s("waringId"));
			JSONObject d = t == null ? new JSONObject() : def(t);
			// 请求的 beginDate/endDate 优先于专题自己的 beginTime/endTime
			Q q = t == null ? q(r.b) : tq(t, p(r.b, "beginTime", r.s("beginDate"), "endTime", r.s("endDate")));
			List<JSONObject> l = find(soc(r) ? SOC : NEWS, q);
			String ty = r.s("type"), wc = str(d, "wCountryName");
			l.removeIf(n -> "0".equals(ty) && (wc.isEmpty() ? "cn".equals(n.optString("c")) : !wc.equals(ctry(n).optString(1)))
					|| "2".equals(ty) && !"-1".equals(n.optString("e")) || "3".equals(ty) && !sens(n, str(d, "sensWords")));
			return list(r, l, soc(r), q.hl);
		});

		// 报告
		H ana = r -> {
			U u = r.need();
			JSONObject e = r.s("id").isEmpty() ? null : mine(u.reports, r.s("id"));
			if (e == null) u.reports.add(e = o("id", id(), "srcId", r.s("srcId"), "pubdate", fmt(now())));
			String tx = r.s("text");
			p(e, "title", r.s("title"), "report", tx, "source", r.s("source"), "updateTime", now(),
					"languageCount", tx.replaceAll("<[^>]*>[^<]*</img>", "").matches("(?s).*[\\u4e00-\\u9fa5].*") ? "zh" : "en");
			return ok(o("id", e.optString("id")));
		};
		M.put("analyse/edit", ana);
		M.put("analyse/update", ana);
		M.put("user/analyse/list", r -> ok(page(newest(r.need().reports, "updateTime"), r, 20,
				e -> o("id", e.optString("id"), "srcId", e.optString("srcId"), "title", e.optString("title"), "updateTime", fmt(e.optLong("updateTime"))))));
		M.put("user/analyse/info", r -> {
			JSONObject e = mine(r.need().reports, r.s("id"));
			return ok(o("id", e.optString("id"), "srcId", e.optString("srcId"), "title", e.optString("title"), "report", e.optString("report"),
					"pubdate", e.optString("pubdate"), "languageCount", e.optString("languageCount")));
		});
		M.put("user/analyse/delete", r -> {
			r.need().reports.remove(mine(r.u.reports, r.s("id")));
			return ok(o("id", r.s("id")));
		});

		// 收藏：新闻、社交、分析报告
		// 报告页 (ReportActivity) 用同一对接口收藏分析报告，报告的 source 为 "2"
		M.put("news/collect", r -> "2".equals(r.s("source")) ? col(r.need().anaCol, topic(r.s("id"), r.s("srcId")), new JSONObject())
				: col(r.need().newsCol, byId(NEWS, r.s("id"), r.s("srcId")), o("lang", str(r.b, "collectionLanguage").isEmpty() ? "src" : r.s("collectionLanguage"))));
		M.put("user/news/collect/delete", r -> "2".equals(r.s("source")) ? col(r.need().anaCol, topic(r.s("id"), r.s("srcId")), null)
				: col(r.need().newsCol, byId(NEWS, r.s("srcId"), r.s("id")), null));
		M.put("user/news/collect/list", r -> {
			List<JSONObject> l = cols(r.need().newsCol, id -> byId(NEWS, id));
			return ok(page(l, r, 20, n -> p(news(n, r.u, null, false), "collectionLanguage", r.u.newsCol.get(n.optString("id")).optString("lang"))));
		});
		M.put("user/social/collectInformation", r -> col(r.need().socCol, byId(SOC, r.s("id")), new JSONObject()));
		M.put("news/delectMyCollect", r -> col(r.need().socCol, byId(SOC, r.s("id")), null));
		M.put("user/social/collect", r -> {
			List<JSONObject> l = cols(r.need().socCol, id -> byId(SOC, id));
			return ok(o("total", l.size(), "result", page(l, r, 20, s -> social(s, r.u, null))));
		});
		M.put("analyse/collect", r -> col(r.need().anaCol, topic(r.s("id"), r.s("srcId")), new JSONObject()));
		M.put("user/analyse/collect/delete", r -> col(r.need().anaCol, topic(r.s("id"), r.s("srcId")), null));
		M.put("user/analyse/collect/list", r -> ok(page(cols(r.need().anaCol, id -> topic(id) == null ? null
				: p(report(topic(id), r.u), "createTimeView", fmt(r.u.anaCol.get(id).optLong("time")), "title", report(topic(id), r.u).opt("newstitle"))), r, 20, x -> x)));

		// 流量、订单与支付（支付渠道只下发参数，订单保持未支付）
		M.put("data/list", r -> {
			JSONArray a = new JSONArray();
			for (JSONArray x : arrs("products"))
				a.put(o("id", x.optString(0), "name", x.optString(1), "desc", x.optString(2), "data", x.optString(3), "payment", x.optString(4)));
			return ok(a);
		});
		M.put("user/order/add", r -> {
			JSONArray pr = product(r.s("productId"));
			return pr == null ? fail("套餐不存在") : ok(o("orderCode", order(r.need(), pr, r.s("orderAmount")).optString("orderCode")));
		});
		M.put("user/order/wechatPay", r -> pay(r, "wechat"));
		M.put("user/order/aliPay", r -> pay(r, "alipay"));
		M.put("user/order/unionPay", r -> pay(r, "unionpay"));
		// 支付平台的到账通知：把订单记为已支付并入账
		M.put("user/order/notify", r -> {
			// Any caller that names an existing order can mark it paid here, with no signature or
			// amount check. WeChat Pay and Alipay send signed notifications that a server verifies
			// before it credits an order.
			JSONObject o = order(r.s("orderNum"));
			if (!o.optBoolean("paid")) p(o, "paid", true, "paidTime", now());
			return ok(o("orderCode", o.optString("orderCode"), "paid", "1"));
		});
		M.put("user/order/consumption", r -> {
			U u = r.need();
			List<JSONObject> l = new ArrayList<>();
			if (r.i("operationType", 1) == 1) {
				for (JSONObject o : u.orders)
					if (o.optBoolean("paid")) l.add(o("balance", o.optString("points"), "payableAmount", o.optString("amount"), "createTimeView", fmt(o.optLong("paidTime")),
							"orderCode", o.optString("orderCode"), "name", o.optString("name"), "t", o.optLong("paidTime")));
			} else
				for (JSONObject s : u.spends)
					l.add(o("balance", s.optString("amount"), "payableAmount", "0", "createTimeView", fmt(s.optLong("time")), "name", s.optString("title"), "t", s.optLong("time")));
			return ok(page(newest(l, "t"), r, 20, x -> x));
		});
		M.put("user/order/userAccount", r -> {
			U u = r.need();
			long[] a = new long[4];
			Calendar c = Calendar.getInstance();
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
			long day = c.getTimeInMillis(), month = day - (c.get(Calendar.DATE) - 1) * 86400000L;
			for (JSONObject o : u.orders)
				if (o.optBoolean("paid")) a[0] += o.optLong("points");
			for (JSONObject s : u.spends)
				for (int i = 1; i < 4; i++)
					if (s.optLong("time") >= new long[] { 0, 0, month, day }[i]) a[i] += s.optLong("amount");
			return ok(o("tradeAmount", "" + a[0], "balance", "" + balance(u), "consumeAmount", "" + a[1], "monthAmount", "" + a[2], "dayAmount", "" + a[3]));
		});
		M.put("topic/order/topicAccount", r -> {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			long today = now() - 86400000L;
			for (JSONObject s : r.need().spends) {
				JSONObject a = m.computeIfAbsent(s.optString("topicId"), k -> o("id", k, "topicId", k, "title", s.optString("title"), "todayConsume", 0L, "allConsume", 0L));
				p(a, "allConsume", a.optLong("allConsume") + s.optLong("amount"), "todayConsume", a.optLong("todayConsume") + (s.optLong("time") > today ? s.optLong("amount") : 0));
			}
			return ok(page(new ArrayList<>(m.values()), r, 10, x -> x));
		});

		// 反馈、版本、翻译
		M.put("feedback", r -> {
			if (r.s("content").isEmpty()) return fail("反馈内容不能为空");
			feedback.add(p(new JSONObject(r.b.toString()), "userId", r.u == null ? "" : r.u.id, "time", now()));
			return ok(o("id", "" + feedback.size()));
		});
		M.put("version/upgrade", r -> {
			JSONObject v = D.optJSONObject("version");
			return ok(o("tip", v.optString("tip"), "info", v.optString("info"), "newestVer", v.optString("newestVer"),
					"currentVer", str(r.h, "version", "versionName").isEmpty() ? v.optString("newestVer") : str(r.h, "version", "versionName"),
					"downUrl", "http://app.vendor.example/download/EJian-" + v.optString("newestVer") + ".apk"));
		});
		// 机器翻译的替身（见 translate）：JSON 信封与表单两种请求都回 body.text 和 translation
		M.put("machineTranslate", r -> {
			StringBuilder sb = new StringBuilder();
			for (String line : r.b.optString("text").split("\n", -1))
				sb.append(sb.length() > 0 ? "\n" : "").append(translate(line, r.s("tgtl")));
			return p(ok(o("text", sb.toString())), "errorCode", 0, "translation", sb.toString());
		});
	}

	/** 新建或修改自定义专题：保存提交的条件并按估算点数扣费 */
	static JSONObject save(R r, JSONObject t) throws JSONException {
		U u = r.need();
		JSONObject d = new JSONObject(r.b.toString());
		p(d, "id", t == null ? "c" + id() : t.optString("id"), "owner", u.id, "status", t == null ? "3" : "6", "updateTime", now());
		spend(u, d, r.s("infoEstimateSize"));
		custom.put(d.optString("id"), d);
		if (!u.topics.contains(d.optString("id"))) u.topics.add(d.optString("id"));
		return ok(o("id", d.optString("id"), "balance", "" + balance(u)));
	}

	static JSONObject edit(R r, JSONObject e) {
		return o("id", p(e, "title", r.s("title"), "text", r.s("text"), "source", r.s("source"), "remark", str(r.b, "remark", "abstract"),
				"updateTime", now()).optString("id"));
	}

	static JSONObject scr(JSONArray x, Object sub) { return scr(x.optString(0), x.optString(1), x.optString(2), sub); }

	static JSONObject scr(String id, String zh, String en, Object sub) { return o("id", id, "code", id, "name", zh, "nameZh", zh, "nameEn", en, "desc", en, "regExp", "", "note", "", "subDataTypes", sub); }
}
