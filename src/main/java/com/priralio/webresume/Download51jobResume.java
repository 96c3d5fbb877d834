/*
 * Imports every resume from a 51job account into local storage. downInThread reads the sign-in
 * page to find the form's action URL, then posts the credentials and check code. If the reply
 * reports a check-code error, it fetches the check image, posts it on the app bus and reports
 * failure. Otherwise it follows the resume link, reports the count, and for each listed resume
 * creates a new current resume. It then scrapes basic info, education, work and other details from
 * the detail page into it and saves each part. Helpers turn the site's date text into year and
 * month Date values.
 */
package com.priralio.webresume;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priralio.entity.EducationExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.event.ShowCheckImgEvent;
import com.priralio.model.Date;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.MyApplication;
import com.priralio.util.LogUtil;
import com.priralio.util.ResumeUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 从51job下载简历的类
 *
 */
public class Download51jobResume extends BaseDownloadWebResume {

	/**
	 * One client serves every request in the import, so the session cookies from login carry over
	 * to the resume pages and the check image.
	 */
	HttpClient client = new DefaultHttpClient();

	public Download51jobResume(Context context) {
		super(context);
	}

	@Override
	public void downInThread(String username, String password, String checkCode) {
		String url="";
		try {
			// The sign-in URL can be overridden by a system property. The first form with an
			// action attribute gives the URL that the login is posted to.
			HttpGet indexGet=new HttpGet(System.getProperty("job51.signin.url", "http://my.51job.com/my/My_SignIn.php"));
			HttpResponse indexResp=client.execute(indexGet);
			Document loginDoc=Jsoup.parse(EntityUtils.toString(indexResp.getEntity()));
			Element form=loginDoc.select("form[action]").get(0);
			url=form.attr("action");
		} catch (Exception e1) {
			listener.onFail("登录失败");
			e1.printStackTrace();
			return;
		}

		HttpPost loginPost = new HttpPost(url);

		List<NameValuePair> loginPair = new ArrayList<NameValuePair>();
		loginPair.add(new BasicNameValuePair("username", username));
		loginPair.add(new BasicNameValuePair("userpwd", password));
		loginPair.add(new BasicNameValuePair("x", "0"));
		loginPair.add(new BasicNameValuePair("y", "0"));
		loginPair.add(new BasicNameValuePair("login_verify", checkCode));
		loginPair.add(new BasicNameValuePair("url", ""));

		try {
			loginPost.setEntity(new UrlEncodedFormEntity(loginPair));
		} catch (UnsupportedEncodingException e1) {
			listener.onFail("登录失败");
			e1.printStackTrace();
			return;
		}

		HttpResponse resp;
		try {
			resp = client.execute(loginPost);

			// 下面要处理的页面是本网站是gb2312编码的
			String re = EntityUtils.toString(resp.getEntity(),"gb2312");

			LogUtil.i(re);

			Document mainDoc = Jsoup.parse(re);
			try{
				// With no element of class error, first() returns null and toString throws. The
				// empty catch treats that as no error, so the login goes on. An error without the
				// check-code text also goes on.
				String error=mainDoc.getElementsByClass("error").first().toString();
				if(error.contains("验证码")){
					Element imgEle=mainDoc.getElementById("verifyPic_img");
					String imgSrc=imgEle.attr("src");

					try{
						// A failure to fetch the image is only printed, and the check-code failure
						// is still reported so the user can retry.
						getCheckImg(imgSrc);
					}catch(Exception e){
						e.printStackTrace();
					}

					listener.onFail("请输入验证码或验证码输入错误");
					return;
				}
			}catch(Exception e){}

			// The link in the third li (index 2) under div.sec is taken as the resume list page.
			// If it is missing, get(0) throws and the outer catch reports a wrong username or
			// password.
			Element myResume = mainDoc.select("div.sec ul li:eq(2) a").get(0);
			String myResumeHref = myResume.attr("href");

			HttpGet resumeGet = new HttpGet(myResumeHref);

			Document resumeDoc = Jsoup.parse(EntityUtils.toString(client.execute(resumeGet).getEntity(), "gb2312"));
			Elements resumeEles=resumeDoc.select("table tr.resumeName");
			Iterator<Element> resumeIte=resumeEles.iterator();

			// The count is reported first. progress then gets a 1-based index, so 3 resumes give
			// 1, 2, 3.
			listener.onGetNum(resumeEles.size());

			int resumeIndex=0;

			// 遍历简历，依次下载
			while(resumeIte.hasNext()){
				resumeIndex++;
				listener.progress(resumeIndex);

				// Each pass calls newResume before reading currentResume and currentUserEntity
				// from the ResumeInstance singleton, and writes the scraped fields to what they
				// return.
				ResumeUtil.newResume(context);
				Resume resume=ResumeInstance.getInstance().currentResume();

				Element resumeTr=resumeIte.next();

				Element a=resumeTr.select("a[title]").get(0);

				resume.setName(a.attr("title"));
				try {
					// Columns 4 and 5 hold the creation and update dates as yyyy-MM-dd. A parse
					// error is printed and skips the date setters that remain.
					resume.setCreateTime(sdf1.parse(resumeTr.select("td:eq(3)").first().text()));
					resume.setUpdateTime(sdf1.parse(resumeTr.select("td:eq(4)").first().text()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				resume.setDraft(false);

				resume.update();

				String href=a.attr("href");

				HttpGet resumeDetailGet=new HttpGet(href);

				Document resumeDetailDoc = Jsoup.parse(EntityUtils.toString(client.execute(resumeDetailGet).getEntity(), "gb2312"));

				Element detailContent = resumeDetailDoc.getElementsByClass("tContent").first();

				// 基本信息
				Element basicDiv=detailContent.getElementById("BPI");
				UserEntity user=ResumeInstance.getInstance().currentUserEntity();
				// Basic fields are read by position among the inptext_fl elements: 0 name, 2 sex,
				// 3 birthday, 4 phone, 5 email, 6 work experience, 7 address.
				Elements inputTextEles=basicDiv.getElementsByClass("inptext_fl");


				user.setName(inputTextEles.first().text());
				String sex=inputTextEles.get(2).text().trim();
				// Any text without the male character, including empty text, maps to GIRL.
				if(sex.contains("男")){
					user.setSex(UserEntity.ESex.BOY);
				}else{
					user.setSex(UserEntity.ESex.GIRL);
				}

				String birthday=inputTextEles.get(3).text().trim();
				// toDate keeps only the year and month, and an unparsable birthday becomes
				// 1990/10.
				user.setBirthday(toDate(birthday));

				user.setWorkExperience(inputTextEles.get(6).text().trim());

				try{
					// Photo lookup failures are swallowed, so a resume without a photo still
					// imports. If downHead fails, its null becomes the head path.
					Element iconDiv=basicDiv.getElementsByClass("userPhoto").first();
					String iconHref = iconDiv.getElementsByTag("img").first().attr("src");

					user.setHeadPath(downHead(client, iconHref));
				}catch (Exception e){}

				user.setAddress(inputTextEles.get(7).text().trim());
				user.setEmail(inputTextEles.get(5).text().trim());
				String phone=inputTextEles.get(4).text().trim();
				// Keeps at most the first 11 characters, so a 15-character value is cut to 11 and
				// a shorter one is kept whole.
				user.setPhone(phone.substring(0, Math.min(11, phone.length())));

				// 教育经历
				Element eduDiv=resumeDetailDoc.getElementById("EDU");
				Elements eduDetails=eduDiv.getElementsByClass("studyTxet_title");
				// Each entry has its own try, so a malformed one is skipped and the rest still
				// import. School, major and education on the user are overwritten by each entry,
				// so the last one parsed wins.
				for(int i=0; i<eduDetails.size(); i++){
					try{
						EducationExperience education = ResumeInstance.getInstance().newLearnExperience();
						education.setUser(user);
						Element eduDetail=eduDetails.get(i);
						String time=eduDetail.select("span:eq(0)").first().text();
						// The time span is in the first span, and the school, major and degree are
						// in the next three.
						Date[] dates = toDate3(time);

						education.setStart(dates[0]);
						education.setEnd(dates[1]);
						education.setSchool(eduDetail.select("span:eq(1)").first().text());

						user.setGraduateSchool(education.getSchool());
						user.setNation("汉族");

						user.setMajor(eduDetail.select("span:eq(2)").first().text());
						user.setEducation(eduDetail.select("span:eq(3)").first().text());
						education.setDetail("");

						education.update();
					}catch (Exception e){}
				}

				// 工作经历
				Element workDiv=resumeDetailDoc.getElementById("WORK");
				// Per work entry, a fixed invitation label is stripped from the company name, the
				// first dd.textP gives the position and the fourth gives the duty.
				Elements workDetails = workDiv.select("div.studyUnit");
				for(int i=0; i<workDetails.size(); i++){
					try{
						WorkExperience we=ResumeInstance.getInstance().newWorkExperience();
						we.setUser(user);
						Element workDetail=workDetails.get(i);
						String time=workDetail.select("span:eq(0)").first().text();
						Date[] dates = toDate3(time);

						we.setStart(dates[0]);
						we.setEnd(dates[1]);
						we.setCompanyName(workDetail.select("span:eq(1)").first().text().replace("邀请推荐人写评语", ""));

						Elements workTexts=workDetail.select("dd.textP");
						String duty=workTexts.get(3).text();
						we.setDuty(duty);
						we.setPosition(workTexts.get(0).text());

						we.setComplete(true);
						we.update();
					}catch (Exception e){}
				}

				// 补充信息，主要包括地点等
				Element otherInfo=resumeDetailDoc.getElementById("Other_info");
				Elements dls=otherInfo.getElementsByTag("dl");
				// Each dl is matched by text within its dt label, for location, trade, function,
				// salary, start time or self-evaluation. Labels that match none are ignored.
				for(int i=0; i<dls.size(); i++){
					try{
						Element dl=dls.get(i);
						Element dt=dl.getElementsByTag("dt").first();
						Element dd=dl.getElementsByTag("dd").first();
						String key = dt.text();
						String value = dd.text();
						if(key.contains("地点")){
							user.setArea(value);
						}else if(key.contains("行业")){
							user.setTrade(value);
						}else if(key.contains("职能")){
							user.setPosition(value);
						}else if(key.contains("薪资")){
							user.setSalary(value);
						}else if(key.contains("到岗时间")){
							user.setStartTime(value);
						}else if(key.contains("自我评价")){
							user.setSelfEvaluation(value);
						}
					}catch(Exception e){}
				}

				user.setComplete(true);

				user.update();

			}

			// Reached only after every resume has been processed. Any exception escaping the loop
			// ends the import with the wrong-username-or-password message, while the resumes saved
			// before it remain.
			listener.onSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFail("用户名或密码错误");
		}
	}

	/*
	 *
	 * 下面的函数是处理时间格式的各种情况而包装的函数
	 */
	private Date toDate(String date){
		// Parses yyyy-MM-dd and turns Calendar's zero-based month into a 1-based one. For example,
		// "1992-05-17" becomes Date(1992, 5).
		Date date1;
		try {
			java.util.Date d=sdf1.parse(date);
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			date1=new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		} catch (ParseException e) {
			e.printStackTrace();
			date1=new Date(1990, 10);
		}
		return date1;
	}

	/**
	 * Instance initializers run before the constructor body, so these formats are ready even
	 * though they are declared after toDate.
	 */
	private SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat sdf2=new SimpleDateFormat("yyyy年MM月dd", Locale.CHINA);
	private SimpleDateFormat sdf3=new SimpleDateFormat("yyyy年M月", Locale.CHINA);
	private SimpleDateFormat sdf4=new SimpleDateFormat("yyyy/M", Locale.CHINA);

	private Date[] toDate2(String date) throws ParseException{
		Date[] dateres=new Date[2];
		java.util.Date s;
		java.util.Date e;
		if(date.contains("到")){
			String startTime=date.split("到")[0];
			String endTime=date.split("到")[1];
			s=sdf3.parse(startTime);
			e=sdf3.parse(endTime);
		}else{
			String startTime=date.split(" ")[0];
			s=sdf3.parse(startTime);
			e=new java.util.Date(System.currentTimeMillis());
		}
		Calendar cal=Calendar.getInstance();
		cal.setTime(s);
		dateres[0]=new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		cal.clear();
		cal.setTime(e);
		dateres[1]=new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		return dateres;
	}

	/**
	 * Ranges are split on "-". The start is parsed as yyyy/M, and the end is parsed as yyyy/M or,
	 * for the until-now text, taken as the current time. Without a dash, the first space-separated
	 * token is parsed as a year and month in the Chinese pattern, and the end is now. For example,
	 * "2010/9-2014/6" gives Date(2010, 9) and Date(2014, 6).
	 */
	private Date[] toDate3(String date) throws ParseException{
		Date[] dateres=new Date[2];
		java.util.Date s;
		java.util.Date e;
		if(date.contains("-")){
			String startTime=date.split("-")[0];
			String endTime=date.split("-")[1];
			s=sdf4.parse(startTime);
			if(endTime.equals("至今")){
				e=new java.util.Date(System.currentTimeMillis());
			}else{
				e=sdf4.parse(endTime);
			}
		}else{
			String startTime=date.split(" ")[0];
			if(startTime.equals("至今")){
				s=new java.util.Date(System.currentTimeMillis());
			}else{
				s=sdf3.parse(startTime);
			}
			e=new java.util.Date(System.currentTimeMillis());
		}
		Calendar cal=Calendar.getInstance();
		cal.setTime(s);
		dateres[0]=new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		cal.clear();
		cal.setTime(e);
		dateres[1]=new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		return dateres;
	}

	/*
	 * 下面的两个函数是登录时如果要验证码，就要获取验证码的函数
	 */
	public void getCheckImg(String imgSrc) throws Exception{
		// Uses the shared client, so the image belongs to the login session. The entity is
		// consumed after decoding so the connection is released before the next request. The
		// bitmap and its URL are posted as a ShowCheckImgEvent on MyApplication.bus.
		HttpGet httpGet=new HttpGet(imgSrc);
		HttpResponse checkImgResp=client.execute(httpGet);
		InputStream ins=checkImgResp.getEntity().getContent();
		Bitmap map=BitmapFactory.decodeStream(ins);
		EntityUtils.consume(checkImgResp.getEntity());

		ShowCheckImgEvent event=new ShowCheckImgEvent();
		event.imgUrl=imgSrc;
		event.map=map;
		MyApplication.bus.post(event);
	}

	@Override
	public void getCheckImg() throws Exception{

	}
}
