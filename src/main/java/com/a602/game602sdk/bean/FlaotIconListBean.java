/*
 * The float-menu reply nests three levels: data holds list, each list entry holds a title and its
 * own data, and that inner data holds uri. Any level absent from the reply stays null, so reaching
 * a uri means checking data, list, the entry's data and uri in turn.
 */
package com.a602.game602sdk.bean;

import java.util.List;

/** Reply of GET_F_ICON_URL: the entries of the float menu. */
public class FlaotIconListBean {
    private int errno;
    private String msg;
    private DataBeanX data;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            private DataBean data;

            public String getTitle() {
                return title;
            }

            public DataBean getData() {
                return data;
            }

            public static class DataBean {
                private String uri;

                public String getUri() {
                    return uri;
                }
            }
        }
    }
}
