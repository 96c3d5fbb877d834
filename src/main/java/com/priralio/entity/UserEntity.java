/*
 * Maps the resume owner's profile to the userentity table: personal, contact, education and
 * job-intention fields, plus two enums whose toString gives display text. Checks report whether
 * the self-evaluation and intention sections are filled in. Experience, ability and award rows
 * point back here through their user foreign column. The table name is set explicitly, so renaming
 * the class keeps the same table. clone copies the whole profile so it can be saved again as a new
 * row.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The person a resume describes. The preview, the mail and the docx templates read every declared
 * field by reflection, under its own name, so each value's toString is what the reader sees.
 */
@DatabaseTable(tableName = "userentity")
public class UserEntity extends BaseDaoEnabled<UserEntity, Long> implements Cloneable {
	@DatabaseField(generatedId = true)
	private Long id;
	@DatabaseField
	private String name;
	/**
	 * Stored by the constant's name (BOY or GIRL), while toString gives the display text, so
	 * renaming a constant breaks saved rows.
	 */
	@DatabaseField
	private ESex sex;
	/**
	 * Serialized into a byte column, so model.Date's serialized form must stay readable for rows
	 * already saved.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private com.priralio.model.Date birthday;
	/**
	 * workExperience and education are single free-text columns, kept apart from the
	 * WorkExperience and EducationExperience rows that link to this user.
	 */
	@DatabaseField
	private String workExperience;
	@DatabaseField
	private String education;
	@DatabaseField
	private String nation;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String email;
	@DatabaseField
	private String graduateSchool;
	@DatabaseField
	private String major;
	@DatabaseField
	private String address;
	@DatabaseField
	private String headPath;
	@DatabaseField
	private String selfEvaluation;
	@DatabaseField
	private String jobIntention;
	@DatabaseField
	private String nativePlace;
	/**
	 * Saved by constant name like sex; toEnum maps free text onto one of the constants.
	 */
	@DatabaseField
	private EPOLITICALSTATUS politicalStatus;
	@DatabaseField
	private String salary;
	@DatabaseField
	private String position;
	@DatabaseField
	private String trade;
	@DatabaseField
	private String area;
	@DatabaseField
	private String startTime;
	/**
	 * A stored flag set from outside; unlike the section checks below, nothing in this class
	 * derives it.
	 */
	@DatabaseField
	private boolean complete;

	/**
	 * name() stays BOY or GIRL for storage, while toString is the display text.
	 */
	public enum ESex {
		BOY("男"), GIRL("女");

		private final String text;

		ESex(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public enum EPOLITICALSTATUS {
		PARTY_MEMBER("党员"), LEAGUE_MEMBER("团员"), MASSES("群众"), OTHER("其他");

		private final String text;

		EPOLITICALSTATUS(String text) {
			this.text = text;
		}

		/**
		 * The status whose text the given one contains, OTHER for any other text.
		 */
		public static EPOLITICALSTATUS toEnum(String text) {
			// Checks the constants in declaration order and returns the first whose text is
			// contained. For example, text containing 党员 returns PARTY_MEMBER, and null fails
			// every check and falls through to OTHER.
			for (EPOLITICALSTATUS s : values()) {
				if (text != null && text.contains(s.text)) {
					return s;
				}
			}
			return OTHER;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * A copy that keeps the id; create() on it still inserts a new row with a new id.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the birthday object is shared with the original,
		// while the strings and enums are immutable.
		return super.clone();
	}

	/**
	 * Complete when selfEvaluation has at least one non-blank character; whitespace alone counts
	 * as empty.
	 */
	public boolean isSelfEvalComplete() {
		return notEmpty(selfEvaluation);
	}

	/**
	 * All five fields must be non-blank, and jobIntention is not among them.
	 */
	public boolean isIntentionComplete() {
		return notEmpty(position) && notEmpty(trade) && notEmpty(salary) && notEmpty(area)
				&& notEmpty(startTime);
	}

	/**
	 * Null, empty and whitespace-only strings all count as empty; for example, "  " trims to
	 * length 0 and returns false.
	 */
	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ESex getSex() {
		return sex;
	}

	public void setSex(ESex sex) {
		this.sex = sex;
	}

	public com.priralio.model.Date getBirthday() {
		return birthday;
	}

	public void setBirthday(com.priralio.model.Date birthday) {
		this.birthday = birthday;
	}

	public String getWorkExperience() {
		return workExperience;
	}

	public void setWorkExperience(String workExperience) {
		this.workExperience = workExperience;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGraduateSchool() {
		return graduateSchool;
	}

	public void setGraduateSchool(String graduateSchool) {
		this.graduateSchool = graduateSchool;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public String getSelfEvaluation() {
		return selfEvaluation;
	}

	public void setSelfEvaluation(String selfEvaluation) {
		this.selfEvaluation = selfEvaluation;
	}

	public String getJobIntention() {
		return jobIntention;
	}

	public void setJobIntention(String jobIntention) {
		this.jobIntention = jobIntention;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public EPOLITICALSTATUS getPoliticalStatus() {
		return politicalStatus;
	}

	public void setPoliticalStatus(EPOLITICALSTATUS politicalStatus) {
		this.politicalStatus = politicalStatus;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
