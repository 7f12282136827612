package com.product.changephone.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A batch of chat messages, from the history call or the chat socket.
 */
public class CustomerMessageBean {
    private List<RetDataBean> retData;

    public List<RetDataBean> getRetData() {
        return retData;
    }

    /**
     * One chat row. replyAdminId picks its row type: -2 a time line, -3 a question card, 0 the
     * user's own message, any other value a reply from customer service.
     */
    public static class RetDataBean implements MultiItemEntity {
        public static final int Time = 1;
        public static final int My = 2;
        public static final int OTher = 3;
        public static final int Question = 4;

        private String content;
        private int replyAdminId;
        private String sendContent;
        private String aliasName;
        private List<Question> questionBean;

        @Override
        public int getItemType() {
            if (replyAdminId == -2) return Time;
            if (replyAdminId == -3) return Question;
            return replyAdminId == 0 ? My : OTher;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setReplyAdminId(int replyAdminId) {
            this.replyAdminId = replyAdminId;
        }

        public String getSendContent() {
            return sendContent;
        }

        public String getAliasName() {
            return aliasName;
        }

        public List<Question> getQuestionBean() {
            return questionBean;
        }

        public void setQuestionBean(List<Question> questionBean) {
            this.questionBean = questionBean;
        }

        /**
         * One line of a question card: the heading (content only), or a numbered question.
         */
        public static class Question {
            private String aliasName;
            private String sendContent;

            public Question(String content) {
                this.sendContent = content;
            }

            public Question(String aliasName, String sendContent) {
                this.aliasName = aliasName;
                this.sendContent = sendContent;
            }

            public String getSendContent() {
                return sendContent;
            }

            public String getAliasName() {
                return aliasName;
            }
        }
    }
}
