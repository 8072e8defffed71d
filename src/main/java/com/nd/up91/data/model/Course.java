/*
 * Describes a course as returned in server JSON, mapped field by field through Gson's
 * SerializedName, with price, rating, enrolment and subject details. Only some fields have
 * setters, and courseStatus is read only through isUsable. Identity rests on the numeric id alone:
 * equals and hashCode both use it, so two instances with the same id but different titles or
 * prices count as one in a HashSet or as a HashMap key.
 */
package com.nd.up91.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Course implements Serializable {
    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("CourseTarget")
    private String courseTarget;

	/**
	 * The status has no getter; isUsable is the only way callers read it.
	 */
	@SerializedName("CourseStatus") /* 1-可用，其他-不可用 */
	private int courseStatus;

    @SerializedName("Logo")
    private String logoUrl;
    /**
     * Both prices are stored as given; nothing in this class relates the discount price to the
     * source price.
     */
    @SerializedName("SourcePrice")
    private float sourcePrice;
    @SerializedName("DisPrice")
    private float disPrice;
    @SerializedName("OrganTitle")
    private String organTitle;
    @SerializedName("OrganId")
    private int organId;
    @SerializedName("Summary")
    private String summary;
    /**
     * 课程评价平均
     */
    @SerializedName("AvgEvaluateScore")
    private float avgEvaluateScore;
    /**
     * 总评论数
     */
    @SerializedName("EvaluateCount")
    private int evaluateCount;
    /**
     * 课程类型<br>
     * 1：学历课程（免费）<br>
     * 2：练习+查缺（收费）
     */
    @SerializedName("CourseType")
    private int courseType;
    /**
     * 课程参加人数
     */
    @SerializedName("EnrolmentCount")
    private int enrolmentCount;
    /**
     * 课程QQ号码
     */
    @SerializedName("QQ")
    private String qq;
    /**
     * 是否是推荐课程<br>
     * true:推荐课程<br>
     * false:非推荐
     */
    @SerializedName("IsRecommended")
    private boolean isRecommended;
    /**
     * 科目名
     */
    @SerializedName("SubjectName")
    private String subjectName;
    /**
     * 科目ID
     */
    @SerializedName("SubjectId")
    private int subjectId;
    /**
     * 当前课程属于的分期
     */
    @SerializedName("UnitId")
    private int unitId;
    /**
     * 适用人群（用分号隔开）<br>
     * （比如：适合初学者;适合初级人群；学习效果好）
     */
    @SerializedName("Forgroups")
    private String forgroups;

    /**
     * 获得课程编号
     *
     * @return
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获得课程logo地址
     *
     * @return
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 获得课程名称
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获得来源机构名称
     *
     * @return
     */
    public String getOrganTitle() {
        return organTitle;
    }

    public void setOrganTitle(String organTitle) {
        this.organTitle = organTitle;
    }

    /**
     * 获得折扣价格
     *
     * @return
     */
    public float getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(float disPrice) {
        this.disPrice = disPrice;
    }

    /**
     * 获得原价
     *
     * @return
     */
    public float getSourcePrice() {
        return sourcePrice;
    }

    public void setSourcePrice(float sourcePrice) {
        this.sourcePrice = sourcePrice;
    }

    public int getOrganId() {
        return organId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    public float getAvgEvaluateScore() {
        return avgEvaluateScore;
    }

    public void setAvgEvaluateScore(float avgEvaluateScore) {
        this.avgEvaluateScore = avgEvaluateScore;
    }

    /**
     * Only status 1 counts as usable, so 0, negative or any unlisted value from the server makes
     * the course unusable.
     */
    public boolean isUsable() {
        return  courseStatus == 1;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared; an instance of a subclass of Course passes the instanceof test as
        // well.
        return o != null && o instanceof Course && ((Course) o).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, matching equals, so equal courses always hash alike.
        return this.id;
    }
}
