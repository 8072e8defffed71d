// Stand-in for the Xiaoneng customer-chat SDK (a chat service, not served): the parameters of a
// chat window, its title (a) and the page it is about (g).
package cn.xiaoneng.e;

public class j {
    public String a;
    public String g;
}
