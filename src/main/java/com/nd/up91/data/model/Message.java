/*
 * Holds a notice from the server that is also stored locally, with each persisted field tagged
 * twice: SerializedName gives the JSON key and Column gives the local column. The HTML content is
 * rendered, and its link target pulled out, lazily on the first call to getContentSpanned or
 * getUrl, and both results are then kept on the instance.
 */
package com.nd.up91.data.model;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.data.helper.Column;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Message implements Serializable {

    /**
     * Column(messageId)
     */
    @Column("messageId")
    @SerializedName("Id")
    private int id;
    /**
     * 用于本地存储，区分是哪个用户的信息
     */
    @Column("userId")
    private int userId;
    /**
     * Column(content)
     */
    @Column("content")
    @SerializedName("Content")
    private String content;
    /**
     * Column(hasRead)
     */
    @Column("hasRead")
    @SerializedName("HasRead")
    private boolean hasRead;
    /**
     * Column(title)
     */
    @Column("title")
    @SerializedName("Title")
    private String title;
    /**
     * Column(createTime)
     */
    @Column("createTime")
    @SerializedName("CreateTime")
    private String createTime;
    /**
     * 消息类型 <br>
     * 1-学主站消息 2-练习模块默认消息<br>
     * 注意!!! : template使用的是：0-级别不同警告，1-未登陆 2-邀请人无效 3-激活成功
     */
    @Column("msgType")
    @SerializedName("MsgType")
    private int msgType;
    /**
     * Column(logoUrl)
     */
    @Column("logoUrl")
    @SerializedName("LogoUrl")
    private String logoUrl;

    /**
     * These two hold results cached by checkContentSpanned and carry no Column tag, unlike the
     * stored fields.
     */
    private Spanned htmlSpanned;
    private String url;

    /**
     * Builds an unread message with fixed sample content and time, leaving every other field at
     * its default.
     */
    public static Message mock() {
        Message message = new Message();
        message.content = "test";
        message.hasRead = false;
        message.createTime = "2013.11.12";
        return message;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public Spanned getContentSpanned() {
        checkContentSpanned();
        return htmlSpanned;
    }

    public String getUrl() {
        checkContentSpanned();
        return url;
    }

    private void checkContentSpanned() {
        // A null htmlSpanned means the content has not been parsed yet; empty or null content
        // leaves both fields null, so the check runs again on every later call.
        if (htmlSpanned == null && !TextUtils.isEmpty(content)) {
            htmlSpanned = Html.fromHtml(content);
            // The pattern needs a space before href and single quotes around its value, so a
            // double-quoted href does not match and url stays null; for <a href='X'> group 1 is X.
            Pattern p = Pattern.compile("<a.* href='(.*)'>");
            Matcher m = p.matcher(content);
            if (m.find()) {
                url = m.group(1);
            }
        }
    }
}
