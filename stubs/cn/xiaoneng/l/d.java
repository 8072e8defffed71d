// Stand-in for the Xiaoneng customer-chat SDK (a chat service, not served): the listener the SDK
// reports errors, new messages, unread counts, status changes and clicks to.
package cn.xiaoneng.l;

public interface d {
    void a(int errcode);

    void a(int errcode, String errmsg);

    void a(boolean isGetYou, String visitid, String nickname, String msg, String acceptgid, long timeDiff);

    void a(String message, String describe, String chatUid, String currentServiceId, int memCount);

    void a(int errorcode, int actionId, String msg, String visitid, String statusLable, String recVid,
           String FromType, String statusExt);

    void a(String clickId, String sceneId);
}
