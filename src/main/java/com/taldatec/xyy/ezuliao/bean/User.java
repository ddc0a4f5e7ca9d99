/*
 * Holds one user record as a flat set of text fields, filled in for the logged-in customer or for
 * each technician in a list. Every field is a String, counts, amounts, times and ages included, so
 * each caller parses numbers itself. Because the class is Serializable, a User can be put into an
 * Intent or Bundle. BaseApplication keeps the current customer as Gson JSON in SharedPreferences
 * and hands the same instance to every caller. A setter called on that instance, such as the
 * balance update after a voucher payment, is seen by all of them, but it is not written to storage
 * until setUser runs again.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 用户：登录的顾客，或列表中的技师
 */
public class User implements Serializable {
	/**
	 * Gson maps each field by its exact name when the customer is saved and restored. Renaming a
	 * field makes a value saved under the old name load as null, and removing a field drops its
	 * value.
	 */
	private String address;
	/**
	 * afterTime has a setter but no getter in this class. So do backAccount, education, email,
	 * exp, groupId, introduction, msn, onLine, otherName, passWord, projectName, realName,
	 * receiveAccount, regid, regIp, regTime, salt, school, serveType, telephone, todayTime,
	 * tomorrowTime and workAddress. Gson still writes and reads all of them by field name when the
	 * user is saved and restored.
	 */
	private String afterTime;
	private String age;
	/**
	 * The balance is kept as text. PayUtils.debtOrder reads it with Double.valueOf, subtracts the
	 * voucher points and writes the result back with String.valueOf, so "100" less 5 becomes
	 * "95.0". After one such update the text always carries a decimal part.
	 */
	private String amount;
	/**
	 * The four numbered authentication values are independent strings; nothing here ties them to
	 * each other or requires all four to be set.
	 */
	private String anthEntication1;
	private String anthEntication2;
	private String anthEntication3;
	private String anthEntication4;
	private String area;
	private String avatar;
	private String backAccount;
	/**
	 * The evaluation counts are text, and nothing in this class keeps evaluationCount equal to
	 * goodEvalCount plus badEvalCount.
	 */
	private String badEvalCount;
	private String birthday;
	private String bsImg;
	private String career;
	/**
	 * The distance is text, so its unit and format are whatever the code that fills it uses.
	 */
	private String distance;
	private String education;
	private String email;
	private String evaluationCount;
	private String exp;
	private String friendsId;
	private String goodEvalCount;
	private String groupId;
	private String hobby;
	private String homeAddress;
	private String introduction;
	private String jsLocation;
	private String lbs;
	private String lifeAddress;
	private String mobile;
	private String msn;
	private String nickName;
	private String onLine;
	private String otherName;
	private String passWord;
	/**
	 * photos is a single string, not a list; if it holds several images, splitting them is up to
	 * the code that reads it.
	 */
	private String photos;
	private String projectName;
	private String pushCode;
	private String qsImg;
	private String realName;
	private String receiveAccount;
	private String regid;
	private String regIp;
	private String regTime;
	private String remarkName;
	private String salt;
	private String school;
	private String serveType;
	private String serveTypeText;
	private String sex;
	private String shopAddress;
	private String tchPro;
	private String telephone;
	private String todayTime;
	private String tomorrowTime;
	/**
	 * userId is text, so two users must be compared with equals, not with ==.
	 */
	private String userId;
	private String userName;
	private String workAddress;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAfterTime(String afterTime) {
		this.afterTime = afterTime;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Returns the raw text, or null if it was never set. PayUtils parses it inside a try block, so
	 * an empty or non-numeric balance there ends in the failure toast rather than a crash.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAnthEntication1() {
		return anthEntication1;
	}

	public void setAnthEntication1(String anthEntication1) {
		this.anthEntication1 = anthEntication1;
	}

	public String getAnthEntication2() {
		return anthEntication2;
	}

	public void setAnthEntication2(String anthEntication2) {
		this.anthEntication2 = anthEntication2;
	}

	public String getAnthEntication3() {
		return anthEntication3;
	}

	public void setAnthEntication3(String anthEntication3) {
		this.anthEntication3 = anthEntication3;
	}

	public String getAnthEntication4() {
		return anthEntication4;
	}

	public void setAnthEntication4(String anthEntication4) {
		this.anthEntication4 = anthEntication4;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBackAccount(String backAccount) {
		this.backAccount = backAccount;
	}

	public String getBadEvalCount() {
		return badEvalCount;
	}

	public void setBadEvalCount(String badEvalCount) {
		this.badEvalCount = badEvalCount;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBsImg() {
		return bsImg;
	}

	public void setBsImg(String bsImg) {
		this.bsImg = bsImg;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEvaluationCount() {
		return evaluationCount;
	}

	public void setEvaluationCount(String evaluationCount) {
		this.evaluationCount = evaluationCount;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getFriendsId() {
		return friendsId;
	}

	public void setFriendsId(String friendsId) {
		this.friendsId = friendsId;
	}

	public String getGoodEvalCount() {
		return goodEvalCount;
	}

	public void setGoodEvalCount(String goodEvalCount) {
		this.goodEvalCount = goodEvalCount;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getJsLocation() {
		return jsLocation;
	}

	public void setJsLocation(String jsLocation) {
		this.jsLocation = jsLocation;
	}

	public String getLbs() {
		return lbs;
	}

	public void setLbs(String lbs) {
		this.lbs = lbs;
	}

	public String getLifeAddress() {
		return lifeAddress;
	}

	public void setLifeAddress(String lifeAddress) {
		this.lifeAddress = lifeAddress;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPushCode() {
		return pushCode;
	}

	public void setPushCode(String pushCode) {
		this.pushCode = pushCode;
	}

	public String getQsImg() {
		return qsImg;
	}

	public void setQsImg(String qsImg) {
		this.qsImg = qsImg;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setReceiveAccount(String receiveAccount) {
		this.receiveAccount = receiveAccount;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public void setRegIp(String regIp) {
		this.regIp = regIp;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setServeType(String serveType) {
		this.serveType = serveType;
	}

	public String getServeTypeText() {
		return serveTypeText;
	}

	public void setServeTypeText(String serveTypeText) {
		this.serveTypeText = serveTypeText;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getTchPro() {
		return tchPro;
	}

	public void setTchPro(String tchPro) {
		this.tchPro = tchPro;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTodayTime(String todayTime) {
		this.todayTime = todayTime;
	}

	public void setTomorrowTime(String tomorrowTime) {
		this.tomorrowTime = tomorrowTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}
}
