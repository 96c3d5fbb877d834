/*
 * Stand-in for the two job sites that the importers read: 51job (its sign-in page, login, "my
 * resumes" list, resume pages and photos) and Zhilian (passport.zhaopin.com: login and captcha
 * image; i.zhaopin.com: the resume list, the resume preview and photos). One HTTP server on
 * 127.0.0.1 plays both, under the path prefixes /51job, /zhaopin-passport and /zhaopin-i.
 * Sessions are kept in a cookie. Start: java stubs/jobsites/JobSiteServer.java [port]
 */
package jobsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class JobSiteServer {

	/** One resume as the sites hold it; rows are arrays of their columns. */
	static class Cv {
		final Map<String, String> f = new HashMap<>();
		String[][] edu;      // from, to, school, major, degree
		String[][] work;     // from, to, company, department, position, duty
		String[][] project;  // from, to, name, detail
		String[][] training; // from, to, name, content
		String[][] skill;    // name, level

		Cv(String... pairs) {
			for (String p : pairs) {
				f.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
			}
		}

		String get(String key) {
			return f.get(key);
		}
	}

	static class Account {
		final String password;
		final boolean captcha;
		final List<Cv> resumes;

		Account(String password, boolean captcha, Cv... resumes) {
			this.password = password;
			this.captcha = captcha;
			this.resumes = Arrays.asList(resumes);
		}
	}

	static class Session {
		Account account;
		boolean askCaptcha;
		String code;
	}

	static Cv sales() {
		Cv c = new Cv("title=销售工程师简历", "created=2014-01-02", "updated=2014-03-04", "name=李雷",
				"sex=男", "birthday=1990-05-01", "phone=13800000001", "email=lilei@example.com",
				"years=3年", "native=北京", "address=上海", "political=党员", "area=上海",
				"trade=互联网", "position=销售工程师", "salary=8000-10000", "start=一个月内",
				"self=认真负责，善于沟通");
		c.edu = new String[][] { { "2008/09", "2012/06", "上海大学", "计算机科学", "本科" } };
		c.work = new String[][] { { "2012/07", "至今", "甲公司", "销售部", "销售工程师", "负责华东区的销售" },
				{ "2011/07", "2011/09", "乙公司", "市场部", "实习生", "协助市场调研" } };
		c.project = new String[][] { { "2013/01", "2013/06", "华东渠道拓展", "开拓了十家代理商" } };
		c.training = new String[][] { { "2011/01", "2011/02", "销售技巧培训", "谈判与客户管理" } };
		c.skill = new String[][] { { "英语", "熟练" }, { "办公软件", "精通" } };
		return c;
	}

	static Cv developer() {
		Cv c = new Cv("title=软件开发简历", "created=2015-06-01", "updated=2015-07-15", "name=李雷",
				"sex=男", "birthday=1990-05-01", "phone=13800000001", "email=lilei@example.com",
				"years=3年", "native=北京", "address=杭州", "political=团员", "area=杭州",
				"trade=计算机软件", "position=软件工程师", "salary=12000-15000", "start=立即到岗",
				"self=热爱编程，学习能力强");
		c.edu = new String[][] { { "2008/09", "2012/06", "上海大学", "计算机科学", "本科" },
				{ "2012/09", "2014/06", "浙江大学", "软件工程", "硕士" } };
		c.work = new String[][] { { "2014/07", "至今", "丙科技", "研发部", "软件工程师", "开发安卓应用" } };
		c.project = new String[][] { { "2014/09", "2015/03", "简历助手", "负责客户端开发" } };
		c.training = new String[][] { { "2013/07", "2013/08", "安卓开发培训", "界面与数据库" } };
		c.skill = new String[][] { { "Java", "精通" } };
		return c;
	}

	static Cv teacher() {
		Cv c = new Cv("title=教师求职简历", "created=2016-02-01", "updated=2016-02-20", "name=王芳",
				"sex=女", "birthday=1992-11-01", "phone=13900000002", "email=wangfang@example.com",
				"years=2年", "native=湖南", "address=长沙", "political=群众", "area=长沙",
				"trade=教育", "position=英语教师", "salary=面议", "start=三个月内",
				"self=耐心细致，热爱教育");
		c.edu = new String[][] { { "2010/09", "2014/06", "湖南师范大学", "英语", "本科" } };
		c.work = new String[][] { { "2014/09", "至今", "长沙一中", "英语组", "英语教师", "教授高一英语" } };
		c.project = new String[][] { { "2015/03", "2015/12", "英语阅读课题", "编写阅读教材" } };
		c.training = new String[][] { { "2014/07", "2014/08", "教师资格培训", "教育学与心理学" } };
		c.skill = new String[][] { { "英语", "专业八级" } };
		return c;
	}

	/** The test accounts: user name to account. */
	final Map<String, Account> job51 = new HashMap<>();
	final Map<String, Account> zhilian = new HashMap<>();
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private volatile String lastCode;
	private final HttpServer server;

	public JobSiteServer(int port) throws IOException {
		job51.put("lilei51", new Account("pass51", false, sales(), developer()));
		Cv noPhone = teacher();
		noPhone.f.put("phone", "");
		job51.put("wangfang51", new Account("passwf", false, noPhone));
		zhilian.put("lileizl", new Account("passzl", false, sales(), developer()));
		zhilian.put("wangfang", new Account("passwf", true, teacher()));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** The system properties that point the importers here. */
	public Map<String, String> settings() {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Map<String, String> s = new LinkedHashMap<>();
		s.put("job51.signin.url", base + "/51job/my/My_SignIn.php");
		s.put("zhilian.passport.url", base + "/zhaopin-passport");
		s.put("zhilian.i.url", base + "/zhaopin-i");
		return s;
	}

	/** The code drawn in the last captcha image served. */
	public String lastCaptcha() {
		return lastCode;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		JobSiteServer s = new JobSiteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		StringBuilder flags = new StringBuilder();
		for (Map.Entry<String, String> e : s.settings().entrySet()) {
			flags.append(" -D").append(e.getKey()).append('=').append(e.getValue());
		}
		System.out.println("Job-site stand-in running; point the app here with:" + flags);
		System.out.println("51job: lilei51/pass51, wangfang51/passwf (no phone); Zhilian: lileizl/passzl, wangfang/passwf (captcha)");
	}

	private void handle(HttpExchange ex) throws IOException {
		Session session = session(ex);
		String path = ex.getRequestURI().getPath();
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		Map<String, String> form = form(ex);
		// The cut keeps the leading slash: "/51job/login" becomes "/login".
		if (path.startsWith("/51job/")) {
			handle51(ex, session, path.substring(6), host + "/51job", form);
		} else if (path.startsWith("/zhaopin-passport/")) {
			// Seventeen characters is the length of "/zhaopin-passport", so
			// "/zhaopin-passport/checkcode/img" becomes "/checkcode/img".
			handlePassport(ex, session, path.substring(17), form);
		} else if (path.startsWith("/zhaopin-i/")) {
			// Ten characters is the length of "/zhaopin-i", so "/zhaopin-i/photo" becomes
			// "/photo".
			handleZhilian(ex, session, path.substring(10), host + "/zhaopin-i", form);
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- 51job: pages in gb2312 ----

	private void handle51(HttpExchange ex, Session session, String path, String base,
			Map<String, String> form) throws IOException {
		String signIn = "<form action=\"" + base + "/login\" method=\"post\">"
				+ "<input name=\"username\"><input name=\"userpwd\" type=\"password\"></form>";
		String page;
		if (path.equals("/login")) {
			Account account = job51.get(form.get("username"));
			session.account = account != null && account.password.equals(form.get("userpwd"))
					? account : null;
			if (session.account == null) {
				page = "<div class=\"error\">用户名或密码错误</div>" + signIn;
			} else {
				page = "<div class=\"sec\"><ul><li><a href=\"" + base + "/\">首页</a></li>"
						+ "<li><a href=\"" + base + "/applies\">我的申请</a></li>"
						+ "<li><a href=\"" + base + "/resumes\">我的简历</a></li></ul></div>";
			}
		} else if (session.account == null) {
			page = signIn;
		} else if (path.equals("/resumes")) {
			StringBuilder b = new StringBuilder("<table><tr><th>序号</th><th>简历名称</th>"
					+ "<th>完整度</th><th>创建时间</th><th>更新时间</th></tr>");
			for (int i = 0; i < session.account.resumes.size(); i++) {
				Cv c = session.account.resumes.get(i);
				b.append("<tr class=\"resumeName\"><td>").append(i + 1).append("</td><td><a title=\"")
						.append(c.get("title")).append("\" href=\"").append(base).append("/resume?id=")
						.append(i + 1).append("\">").append(c.get("title")).append("</a></td><td>90%</td><td>")
						.append(c.get("created")).append("</td><td>").append(c.get("updated"))
						.append("</td></tr>");
			}
			page = b.append("</table>").toString();
		} else if (path.equals("/photo")) {
			send(ex, 200, "image/jpeg", photo(resume(session, ex)));
			return;
		} else if (path.equals("/resume")) {
			page = resume51(resume(session, ex), base, query(ex, "id"));
		} else {
			page = "<p>首页</p>";
		}
		send(ex, 200, "text/html; charset=gb2312",
				("<html><body>" + page + "</body></html>").getBytes("GB2312"));
	}

	private String resume51(Cv c, String base, String id) {
		StringBuilder b = new StringBuilder("<div class=\"tContent\"><div id=\"BPI\">");
		String[] basic = { c.get("name"), "ID：" + id, c.get("sex"), c.get("birthday"),
				c.get("phone").isEmpty() ? "" : c.get("phone") + "（手机）", c.get("email"), c.get("years"), c.get("address") };
		for (String s : basic) {
			b.append("<span class=\"inptext_fl\">").append(s).append("</span>");
		}
		b.append("<div class=\"userPhoto\"><img src=\"").append(base).append("/photo?id=").append(id)
				.append("\"></div></div><div id=\"EDU\">");
		for (String[] r : c.edu) {
			b.append("<div class=\"studyTxet_title\"><span>").append(r[0]).append('-').append(r[1])
					.append("</span><span>").append(r[2]).append("</span><span>").append(r[3])
					.append("</span><span>").append(r[4]).append("</span></div>");
		}
		b.append("</div><div id=\"WORK\">");
		for (String[] r : c.work) {
			b.append("<div class=\"studyUnit\"><span>").append(r[0]).append('-').append(r[1])
					.append("</span><span>").append(r[2]).append("<a>邀请推荐人写评语</a></span><dl>")
					.append("<dd class=\"textP\">").append(r[4]).append("</dd><dd class=\"textP\">")
					.append(r[3]).append("</dd><dd class=\"textP\">").append(c.get("trade"))
					.append("</dd><dd class=\"textP\">").append(r[5]).append("</dd></dl></div>");
		}
		b.append("</div><div id=\"Other_info\">");
		String[][] other = { { "期望工作地点", c.get("area") }, { "期望从事行业", c.get("trade") },
				{ "期望从事职能", c.get("position") }, { "期望薪资", c.get("salary") },
				{ "到岗时间", c.get("start") }, { "自我评价", c.get("self") } };
		for (String[] r : other) {
			b.append("<dl><dt>").append(r[0]).append("</dt><dd>").append(r[1]).append("</dd></dl>");
		}
		return b.append("</div></div>").toString();
	}

	// ---- Zhilian: passport (login, captcha) and i (resume list and preview), in utf-8 ----

	private void handlePassport(HttpExchange ex, Session session, String path,
			Map<String, String> form) throws IOException {
		if (path.equals("/checkcode/img")) {
			// Always four digits, zero-padded: a draw of 7 gives "0007"; it is also kept in
			// lastCode so a test can read what the image shows.
			session.code = String.format("%04d", new Random().nextInt(10000));
			lastCode = session.code;
			send(ex, 200, "image/png", captcha(session.code));
			return;
		}
		Account account = zhilian.get(form.get("loginname"));
		// Any login attempt first drops the session's earlier login, so a failed attempt leaves it
		// signed out.
		session.account = null;
		if (account != null && account.captcha
				&& (form.get("CheckCode") == null || !form.get("CheckCode").equals(session.code))) {
			// For a captcha account, a missing or wrong code fails before the password is checked;
			// askCaptcha then makes the sign-in form add the code field and image.
			session.askCaptcha = true;
		} else if (account != null && account.password.equals(form.get("password"))) {
			session.account = account;
			session.askCaptcha = false;
		}
		html(ex, "<p>" + (session.account != null ? "登录成功" : "登录失败") + "</p>");
	}

	private void handleZhilian(HttpExchange ex, Session session, String path, String base,
			Map<String, String> form) throws IOException {
		if (session.account == null) {
			html(ex, "<form><input name=\"loginname\"><input name=\"password\" type=\"password\">"
					+ (session.askCaptcha ? "<input name=\"CheckCode\"><img id=\"checkimg\" src=\""
							+ "/zhaopin-passport/checkcode/img\">" : "") + "</form>");
		} else if (path.equals("/photo")) {
			send(ex, 200, "image/jpeg", photo(resume(session, ex)));
		} else if (path.equals("/Home/ResumePreview")) {
			String id = form.get("resumeId");
			html(ex, preview(session.account.resumes.get(Integer.parseInt(id) - 1), base, id));
		} else {
			StringBuilder b = new StringBuilder();
			for (int i = 1; i <= session.account.resumes.size(); i++) {
				b.append("<div class=\"my_resume_cont\"><b class=\"info_tit\">")
						.append(session.account.resumes.get(i - 1).get("title"))
						.append("</b><a class=\"preview\" data-resumeid=\"").append(i)
						.append("\" data-resumenumber=\"JM00").append(i)
						.append("\" data-version=\"1\" data-language=\"1\">预览</a></div>");
			}
			html(ex, b.toString());
		}
	}

	private String preview(Cv c, String base, String id) {
		String birth = c.get("birthday");
		int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
		StringBuilder b = new StringBuilder("<div class=\"summary\">").append(c.get("name")).append(' ')
				.append(c.get("sex")).append(" | ").append(age).append("岁 | ")
				.append(birth, 0, 4).append('年').append(birth, 5, 7).append("月生 | 户口：")
				.append(c.get("native")).append(" | 现居住地:").append(c.get("address")).append(" | ")
				.append(c.get("years")).append("工作经验 | ").append(c.get("political")).append(" | ")
				.append(c.get("phone")).append(" (手机) ").append(c.get("email")).append(" (邮箱)</div>")
				.append("<img class=\"headerImg\" src=\"").append(base).append("/photo?id=").append(id)
				.append("\"><div class=\"resumeBody\"><dl class=\"details\"><dt>求职意向</dt><dd><ul>")
				.append("<li>").append(c.get("title")).append("</li><li>期望职位：")
				.append(c.get("position")).append("</li><li>期望行业：").append(c.get("trade"))
				.append("</li><li>期望地区：").append(c.get("area")).append("</li><li>期望月薪：")
				.append(c.get("salary")).append("</li><li>目前状况：").append(c.get("start"))
				.append("</li></ul></dd><dt>自我评价</dt><dd>").append(c.get("self"))
				.append("</dd><dt>工作经历</dt><dd>");
		for (String[] r : c.work) {
			b.append("<div class=\"work-experience\"><p>").append(r[0]).append(" -- ").append(r[1])
					.append("</p><h6>").append(r[2]).append(" | ").append(r[3]).append(' ').append(r[4])
					.append("</h6><p>工作描述：").append(r[5]).append("</p></div>");
		}
		b.append("</dd><dt>项目经验</dt><dd>");
		for (String[] r : c.project) {
			b.append("<div class=\"project-experience\"><p>").append(r[0]).append(" -- ").append(r[1])
					.append("</p><h6>").append(r[2]).append("</h6><p>项目描述：").append(r[3])
					.append("</p></div>");
		}
		b.append("</dd><dt>教育经历</dt><dd>");
		for (String[] r : c.edu) {
			b.append("<div class=\"education-background\"><p>").append(r[0]).append(" -- ").append(r[1])
					.append("</p><h6>").append(r[2]).append(" | ").append(r[3]).append(" | ").append(r[4])
					.append("</h6></div>");
		}
		b.append("</dd><dt>培训经历</dt><dd>");
		for (String[] r : c.training) {
			b.append("<div class=\"training\"><h6>").append(r[2]).append("</h6><p>").append(r[0])
					.append(" -- ").append(r[1]).append("</p><div>").append(r[3]).append("</div></div>");
		}
		b.append("</dd><dt>专业技能</dt><dd>");
		for (String[] r : c.skill) {
			b.append("<div class=\"professional-skill\">").append(r[0]).append('|').append(r[1])
					.append("</div>");
		}
		return b.append("</dd></dl></div>").toString();
	}

	// ---- shared ----

	private Session session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				// A part such as " sid=abc" is trimmed and stripped to "abc"; when no part names a
				// known session, a new one is made and its cookie set.
				Session s = sessions.get(part.trim().replace("sid=", ""));
				if (s != null) {
					return s;
				}
			}
		}
		String sid = UUID.randomUUID().toString();
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
		Session s = new Session();
		sessions.put(sid, s);
		return s;
	}

	/** The form fields of a POST; 51job's pages are in gb2312 and Zhilian's forms in GBK. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		InputStream in = ex.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "GBK"),
						URLDecoder.decode(pair.substring(eq + 1), "GBK"));
			}
		}
		return form;
	}

	private static String query(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getQuery();
		for (String pair : q == null ? new String[0] : q.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static Cv resume(Session session, HttpExchange ex) {
		return session.account.resumes.get(Integer.parseInt(query(ex, "id")) - 1);
	}

	/** A head-and-shoulders picture in a colour of the person's own. */
	private static byte[] photo(Cv c) throws IOException {
		BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(0xE0E8F0));
		g.fillRect(0, 0, 60, 80);
		g.setColor(new Color(c.get("name").hashCode() & 0xFFFFFF));
		g.fillOval(18, 10, 24, 28);
		g.fillRect(8, 44, 44, 36);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** The code drawn as seven-segment digits (no fonts needed). */
	private static byte[] captcha(String code) throws IOException {
		// segments a to g of a digit as x, y, width, height; bit n of a mask lights segment n
		int[][] seg = { { 2, 2, 8, 2 }, { 10, 4, 2, 8 }, { 10, 14, 2, 8 }, { 2, 22, 8, 2 },
				{ 0, 14, 2, 8 }, { 0, 4, 2, 8 }, { 2, 12, 8, 2 } };
		int[] masks = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		// Each digit takes 16 pixels plus a 4-pixel margin, so a four-digit code gives an image 68
		// pixels wide.
		BufferedImage img = new BufferedImage(16 * code.length() + 4, 28, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < code.length(); i++) {
			int mask = masks[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((mask & (1 << s)) != 0) {
					g.fillRect(4 + 16 * i + seg[s][0], 2 + seg[s][1], seg[s][2], seg[s][3]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void html(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8",
				("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
