/*
 * Imports a user's resumes from a job site by signing in over HTTP, scraping each resume's preview
 * page with Jsoup and storing the parsed data as new local resumes. downInThread posts the login
 * form and loads the account home page. For each resume block found there, it requests the preview
 * and fills the current Resume, UserEntity and experience records taken from the ResumeInstance
 * singleton, using toDate to turn the page's month ranges into model dates. All requests share one
 * client, so the session from the login carries into later calls. When no resume block appears but
 * a captcha image does, getCheckImg fetches that image and posts it on the app bus, so the
 * download can be retried with a code.
 */
package com.priralio.webresume;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.analytics.MobclickAgent;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.event.ShowCheckImgEvent;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.MyApplication;
import com.priralio.util.LogUtil;
import com.priralio.util.ResumeUtil;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class DownloadZhilianResume extends BaseDownloadWebResume {
    /**
     * Shared by every request in this class. DefaultHttpClient keeps a cookie store, so the login
     * cookies are sent with the home page, preview and captcha requests that follow. Its default
     * connection manager holds one connection, so each response body must be read or consumed
     * before the next execute.
     */
    HttpClient client = new DefaultHttpClient();

    /**
     * Pairs a section heading (dt) with the element right after it (dd), which holds that
     * section's content.
     */
    class ResumeBodyItem {
        Element dt;
        Element dd;
    }

    public DownloadZhilianResume(Context context) {
        super(context);
    }

    @Override
    public void downInThread(String name, String pass, String checkCode) {
        // The login host comes from a system property, with a built-in default when the property
        // is not set.
        HttpPost post = new HttpPost(System.getProperty("zhilian.passport.url", "https://passport.zhaopin.com") + "/account/login");
        // 提交form数据
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // checkCode is null on a first attempt; a captcha code is sent only when the caller
            // passes one back after getCheckImg.
            if (checkCode != null) {
                params.add(new BasicNameValuePair("CheckCode", checkCode));
            }
            params.add(new BasicNameValuePair("loginname", name));
            params.add(new BasicNameValuePair("password", pass));
            params.add(new BasicNameValuePair("RememberMe", "false"));
            params.add(new BasicNameValuePair("bkurl	", ""));
            // The form is URL-encoded as GBK, so Chinese input reaches the server in that charset.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "gbk");
            post.setEntity(entity);
            HttpResponse r = client.execute(post);
            // Reading the body to a string both logs the login reply and frees the connection for
            // the next request.
            LogUtil.i(EntityUtils.toString(r.getEntity()));
            HttpGet main = new HttpGet(System.getProperty("zhilian.i.url", "http://i.zhaopin.com") + "/");
            HttpResponse mainRes = client.execute(main);
            int statusCode = mainRes.getStatusLine().getStatusCode();
            // Only the home page status is checked. Any non-200 reply is reported as bad
            // credentials, after its body is consumed to free the connection.
            if (statusCode != 200) {
                EntityUtils.consume(mainRes.getEntity());
                listener.onFail("用户名或密码错误");
                return;
            }
            Document doc = Jsoup.parse(EntityUtils.toString(mainRes.getEntity()));
            //解析已有简历生成本地简历
            Elements eles = doc.getElementsByClass("my_resume_cont");
            // Each my_resume_cont block on the home page is one resume. When there are none, the
            // branches below decide between a captcha prompt and a password failure.
            if (eles.size() != 0) {
                // The count is reported first. progress then gets a 1-based index before each
                // resume is parsed, e.g. 1, 2, 3 for three blocks.
                listener.onGetNum(eles.size());
                Iterator<Element> ite = eles.iterator();
                int resumeIndex = 0;
                while (ite.hasNext()) {
                    resumeIndex++;
                    listener.progress(resumeIndex);
                    // A new local resume is created and then read back as the current one. The
                    // user entity and experiences below also come from the ResumeInstance
                    // singleton, so this call has to come first in each iteration.
                    ResumeUtil.newResume(context);
                    Resume resume = ResumeInstance.getInstance().currentResume();
                    Element ele = ite.next();
                    resume.setCreateTime(new Date(System.currentTimeMillis()));
                    resume.setLanguage(Resume.Language.CHINESE);
                    resume.setUpdateTime(resume.getCreateTime());
                    resume.setName(ele.select("b.info_tit").first().text());
                    resume.setDraft(false);
                    resume.update();
                    // The first element carrying data-resumeid holds the four attributes the
                    // preview request needs.
                    Element reEle = ele.getElementsByAttribute("data-resumeid").first();
                    String resumeId = reEle.attr("data-resumeid");
                    String resumeNumber = reEle.attr("data-resumenumber");
                    String version = reEle.attr("data-version");
                    String language = reEle.attr("data-language");
                    HttpPost resumePost = new HttpPost(System.getProperty("zhilian.i.url", "http://i.zhaopin.com") + "/Home/ResumePreview?");
                    List<NameValuePair> resumeParams = new ArrayList<NameValuePair>();
                    resumeParams.add(new BasicNameValuePair("fromtype", "popdiv"));
                    resumeParams.add(new BasicNameValuePair("language", language));
                    resumeParams.add(new BasicNameValuePair("resumeId", resumeId));
                    resumeParams.add(new BasicNameValuePair("resumeNumber", resumeNumber));
                    resumeParams.add(new BasicNameValuePair("version", version));
                    UrlEncodedFormEntity resumeEntity = new UrlEncodedFormEntity(resumeParams, "gbk");
                    resumePost.setEntity(resumeEntity);
                    HttpResponse resumeRes = client.execute(resumePost);
                    Document resumeDoc = Jsoup.parse(EntityUtils.toString(resumeRes.getEntity()));
                    // 解析用户（基本信息）
                    String info = resumeDoc.select("div.summary").first().text();
                    //info里面规范化 之前/可以忽略 将:分隔符都替换成相同
                    info = info.replace("：", " ").replace(" | ", " ")
                            .replace("|", "").replace(":", "");
                    // After the separators are normalized, the summary is cut at spaces into
                    // fields read by position: 0 name, 1 sex, 3 birth month, 5 native place, 6
                    // address, 7 work years, 8 political status, and phone and email as the 4th
                    // and 2nd from the end.
                    String[] infos = info.split(" ");
                    UserEntity userEntity = ResumeInstance.getInstance().currentUserEntity();
                    // A summary with too few fields, or a field shorter than the characters cut
                    // off below, throws IndexOutOfBoundsException. It is swallowed, so fields set
                    // before that point are kept and setComplete(true) is skipped.
                    try {
                        userEntity.setName(infos[0]);
                        Element headEle = resumeDoc.select("img.headerImg").first();
                        String headUrl = headEle.attr("src");
                        userEntity.setHeadPath(downHead(client, headUrl));
                        String sex = infos[1];
                        // Any value other than the male marker is stored as GIRL.
                        if (sex.equals("男")) {
                            userEntity.setSex(UserEntity.ESex.BOY);
                        } else {
                            userEntity.setSex(UserEntity.ESex.GIRL);
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月生", Locale.CHINA);
                        // Parses text like 1990年05月生. Calendar months start at 0, so MONTH is 4
                        // and the stored month is 4 + 1 = 5. A ParseException is not caught here
                        // and ends the whole download in the outer catch.
                        Date birthday = sdf.parse(infos[3]);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(birthday);
                        userEntity.setBirthday(new com.priralio.model.Date(cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH) + 1));
                        userEntity.setNativePlace(infos[5]);
                        // The first four characters of this field are a label and are dropped; the
                        // last four characters of field 7 are dropped the same way below.
                        userEntity.setAddress(infos[6].substring(4));
                        // Nation is not read from the page; it is always set to the same fixed
                        // value.
                        userEntity.setNation("汉族");
                        userEntity.setWorkExperience(infos[7].substring(0, infos[7].
                                length() - 4));
                        String txt8 = infos[8];
                        // When field 8 is the postcode or ID-card label, the summary has no
                        // political status and nothing is set.
                        if (!txt8.equals("邮编") && !txt8.equals("身份证")) {
                            userEntity.setPoliticalStatus(UserEntity.EPOLITICALSTATUS.toEnum(infos[8]));
                        }
                        // Counting from the end finds phone and email even when the middle of the
                        // summary has more or fewer fields.
                        userEntity.setPhone(infos[infos.length - 4]);
                        userEntity.setEmail(infos[infos.length - 2]);
                        userEntity.setComplete(true);
                    } catch (IndexOutOfBoundsException e) {
                        //格式不完整
                    }

                    //解析简历主体部分
                    Element resumeBody = resumeDoc.select("div.resumeBody dl.details").first();
                    // Each dt is paired with its next sibling, so headings and bodies can be
                    // matched by heading text below.
                    Elements bodyDts = resumeBody.select("dt");
                    List<ResumeBodyItem> items = new ArrayList<ResumeBodyItem>();
                    for (int i = 0; i < bodyDts.size(); i++) {
                        ResumeBodyItem item = new ResumeBodyItem();
                        item.dt = bodyDts.get(i);
                        item.dd = item.dt.nextElementSibling();
                        items.add(item);
                    }
                    // 求职意向 自我评价 工作经历 项目经验 教育经历 培训经历 专业技能
                    for (ResumeBodyItem item : items) {
                        String dtText = item.dt.text().trim();
                        if (dtText.equals("求职意向")) {
                            // jsoup's :eq is zero-based, so positions 1 to 5 skip the first list
                            // item. Each text loses its first five characters, the label before
                            // the value.
                            String position = item.dd.select("ul li:eq(1)").first().text();
                            userEntity.setPosition(position.substring(5));
                            String trade = item.dd.select("ul li:eq(2)").first().text();
                            userEntity.setTrade(trade.substring(5));
                            String area = item.dd.select("ul li:eq(3)").first().text();
                            userEntity.setArea(area.substring(5));
                            String salary = item.dd.select("ul li:eq(4)").first().text();
                            userEntity.setSalary(salary.substring(5));
                            String state = item.dd.select("ul li:eq(5)").first().text();
                            userEntity.setStartTime(state.substring(5));
                        } else if (dtText.equals("自我评价")) {
                            userEntity.setSelfEvaluation(item.dd.text());
                        } else if (dtText.equals("工作经历")) {
                            Elements workDivs = item.dd.select("div.work-experience");
                            for (int i = 0; i < workDivs.size(); i++) {
                                WorkExperience we = ResumeInstance.getInstance().newWorkExperience();
                                we.setUser(userEntity);
                                Element workDiv = workDivs.get(i);
                                String time = workDiv.select("p").first().text();
                                com.priralio.model.Date[] dates = toDate(time);
                                we.setStart(dates[0]);
                                we.setEnd(dates[1]);
                                String comAndPoi = workDiv.select("h6").first().text();
                                // split takes a regex whose three alternatives are each a single
                                // space, so the heading is cut at every space. Index 0 is the
                                // company and index 3 the position.
                                String[] saps = comAndPoi.split(" | | ");
                                we.setCompanyName(saps[0]);
                                we.setPosition(saps[3]);
                                // The last paragraph holds the duty text; its first five
                                // characters are a label and are cut off, as with the project
                                // detail below.
                                we.setDuty(workDiv.select("p").last().text().substring(5));
                                we.setComplete(true);
                                we.update();
                            }
                        } else if (dtText.equals("项目经验")) {
                            Elements projectDivs = item.dd.select("div.project-experience");
                            for (int i = 0; i < projectDivs.size(); i++) {
                                ProjectExperience pe = ResumeInstance.getInstance().newProjectExperience();
                                pe.setUser(userEntity);
                                Element pDiv = projectDivs.get(i);
                                com.priralio.model.Date[] dates = toDate(pDiv.select("p").
                                        first().text());
                                pe.setStart(dates[0]);
                                pe.setEnd(dates[1]);
                                pe.setName(pDiv.select("h6").first().text());
                                pe.setDetail(pDiv.select("p").last().text().substring(5));
                                pe.setComplete(true);
                                pe.update();
                            }
                        } else if (dtText.equals("教育经历")) {
                            // Each education block also overwrites the user's school, major and
                            // education, so the last block's values are the ones kept.
                            Elements educaDivs = resumeDoc.select("div.education-background");
                            for (int i = 0; i < educaDivs.size(); i++) {
                                EducationExperience ee = ResumeInstance.getInstance().newLearnExperience();
                                ee.setUser(userEntity);
                                Element eDiv = educaDivs.get(i);
                                com.priralio.model.Date[] dates = toDate(eDiv.select("p").
                                        first().text());
                                ee.setStart(dates[0]);
                                ee.setEnd(dates[1]);
                                String ss = eDiv.select("h6").first().text();
                                // As in the work section, the pattern splits at every single
                                // space: 0 is the school, 2 the major and 4 the education level.
                                String[] sss = ss.split(" | ");
                                ee.setSchool(sss[0]);
                                userEntity.setGraduateSchool(sss[0]);
                                userEntity.setMajor(sss[2]);
                                userEntity.setEducation(sss[4]);
                                ee.setDetail("");
                                ee.setComplete(true);
                                ee.update();
                            }
                        } else if (dtText.equals("培训经历")) {
                            // Training entries are stored as EducationExperience records too, with
                            // the institution as school and the later divs' text as detail.
                            Elements seles = item.dd.select("div.training");
                            for (int i = 0; i < seles.size(); i++) {
                                EducationExperience ee = ResumeInstance.getInstance().newLearnExperience();
                                ee.setUser(userEntity);
                                Element eDiv = seles.get(i);
                                com.priralio.model.Date[] dates = toDate(eDiv.select("p").
                                        first().text());
                                ee.setStart(dates[0]);
                                ee.setEnd(dates[1]);
                                String ss = eDiv.select("h6").first().text();
                                ee.setSchool(ss);
                                ee.setDetail(
                                        eDiv.select("div:gt(0)").text());
                                ee.setComplete(true);
                                ee.update();
                            }
                        } else if (dtText.equals("专业技能")) {
                            Elements seles = item.dd.select("div.professional-skill");
                            for (int i = 0; i < seles.size(); i++) {
                                AbilityEntity ae = ResumeInstance.getInstance().newAbilityEntity();
                                ae.setUser(userEntity);
                                String tt = seles.get(i).text();
                                // The name is the text before the first |, and the level is
                                // everything after it. A skill with no | gives index -1, so
                                // substring throws and the download ends in the outer catch.
                                int index = tt.indexOf("|");
                                ae.setName(tt.substring(0, index));
                                ae.setLevel(tt.substring(index + 1));
                                if (ae.getName() == null) {
                                    ae.setName("");
                                }if (ae.getLevel() == null) {
                                    ae.setLevel("");
                                }
                                ae.update();
                            }
                        }
                    }
                    // Saved once per resume, after all sections have filled in its fields.
                    userEntity.update();
                }
                // Success is reported only after every resume block has been parsed without an
                // exception.
                MobclickAgent.onEvent(context, "resuemDownSuccess");
                listener.onSuccess();
            } else if (doc.getElementById("checkimg") != null) {
                //获取验证码
                getCheckImg();
                // The captcha image is fetched and posted before the failure is reported, so the
                // image event is already out when the listener hears of the failure.
                listener.onFail("请输入验证码或验证码输入错误");
            } else {
                listener.onFail("密码错误");
            }
        } catch (Exception e) {
            // Any failure, whether network, parse or a missing element, ends here with one generic
            // message. update() calls already made for earlier resumes are not undone here.
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
            listener.onFail("获取简历失败");
        }
    }

    @Override
    public void getCheckImg() throws Exception {
        // The random query value makes every captcha URL different, so each call asks for a fresh
        // image.
        String imgSrc = System.getProperty("zhilian.passport.url", "https://passport.zhaopin.com") + "/checkcode/img?r="
                + Math.random();
        HttpGet checkGet = new HttpGet(imgSrc);
        HttpResponse checkResp = client.execute(checkGet);
        InputStream ins = checkResp.getEntity().getContent();
        Bitmap map = BitmapFactory.decodeStream(ins);
        // The rest of the body is read so that the client's one connection is free again.
        EntityUtils.consume(checkResp.getEntity());
        ShowCheckImgEvent event = new ShowCheckImgEvent();
        event.imgUrl = imgSrc;
        event.map = map;
        // The decoded image and its URL are posted on the application bus for whoever shows the
        // captcha.
        MyApplication.bus.post(event);
    }

    /**
     * Converts a range like 2015/03 -- 2018/07 into start and end year-month pairs, with months
     * 1-based. An end of 至今 (up to now) yields the current year and month. Text without -- leaves
     * times[1] missing, so it throws ArrayIndexOutOfBoundsException.
     */
    private com.priralio.model.Date[] toDate(String time) throws ParseException {
        com.priralio.model.Date[] dates = new com.priralio.model.Date[2];
        String[] times = time.split("--");
        // Each side is trimmed before parsing, so spaces around -- do not break the yyyy/MM
        // format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM", Locale.CHINA);
        Date start = sdf.parse(times[0].trim());
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        dates[0] = new com.priralio.model.Date(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1);
        if (times[1].trim().equals("至今")) {
            Calendar ec = Calendar.getInstance();
            ec.setTimeInMillis(System.currentTimeMillis());
            dates[1] = new com.priralio.model.Date(ec.get(Calendar.YEAR),
                    ec.get(Calendar.MONTH) + 1);
        } else {
            Date end = sdf.parse(times[1].trim());
            cal.setTime(end);
            dates[1] = new com.priralio.model.Date(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1);
        }
        return dates;
    }
}
