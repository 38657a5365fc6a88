/*
 * Wraps the userList array of the getUser reply; getUserList returns null until setUserList has
 * been called.
 */
package win.sharenote.canon;

import java.util.List;

/**
 * The getUser reply of the user service: {"userList":[...]}.
 */
public class UserListBean {
    private List<UserBean> userList;

    public List<UserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserBean> userList) {
        this.userList = userList;
    }
}
