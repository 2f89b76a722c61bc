/*
 * Part of the backend stand-in (see FundService): the endpoints of messages, push messages, feedback, help
 * and articles, and the recommendation page with its fund topics. Messages and feedback come from
 * data/msg.json (each owned by a user id; messageStatus "0"/"1" unread/read, readFlag the same for the reply
 * to a feedback), articles, recommendations and topics from data/msg_articles.json. Kept in memory: the
 * read marks, new feedback (a submitted picture is written to a temporary folder and given back as a file
 * URL, as the stand-in serves only the files of data/img). A pushed message (getMsgInfo) is one of the
 * messages, by its id. A topic request without an id answers the first topic, the stock fund one.
 */
package fundservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {
    private static final String[] ROW = {"messageId", "messageSendId", "userId", "type", "mTag", "mTgaDesc", "tittle",
            "summury", "createdDate", "messageStatus"};
    private final FundService svc;

    public MessageApi(FundService svc) {
        this.svc = svc;
        svc.on("/msg/getMyMessages", c -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : messages(c.user())) rows.add(pick(m, ROW));
            return FundService.ok("resultlist", page(rows, c.p("pageNum"), c.p("pageSize")));
        });
        svc.on("/msg/setAllRead", c -> {
            for (Map<String, Object> m : messages(c.user())) m.put("messageStatus", "1");
            return FundService.ok("flag", "S");
        });
        svc.on("/msg/getMsgContent", c -> {
            Map<String, Object> m = find(messages(c.user()), "messageId", c.p("messageId"), "该消息不存在");
            m.put("messageStatus", "1");
            return FundService.ok("msgContent", m.get("content"));
        });
        svc.on("/msg/getMsgInfo", c -> {
            Map<String, Object> m = find(list(file("msg.json"), "messages"), "messageId", c.p("msgId"), "该消息不存在");
            return FundService.ok("messageCode", m.get("messageId"), "tittle", m.get("tittle"), "content", m.get("content"));
        });
        svc.on("/feedback/submit", c -> submit(c, c.p("img")));
        svc.on("/user/feedback", c -> submit(c, ""));
        svc.on("/feedback/myfeedback", c -> FundService.ok("resultlist", feedbackRows(c.user(), false)));
        svc.on("/feedback/getMyReplyList", c -> FundService.ok("resultlist", feedbackRows(c.user(), true)));
        svc.on("/feedback/setAllRead", c -> {
            for (Map<String, Object> f : feedback(c.user())) f.put("readFlag", "1");
            return FundService.ok("flag", "S");
        });
        svc.on("/feedback/detail", c -> {
            Map<String, Object> f = find(feedback(c.user()), "id", c.p("id"), "该反馈不存在");
            if (!"".equals(f.get("replyContent"))) f.put("readFlag", "1");
            return FundService.ok("content", f.get("content"), "createdDate", f.get("createdDate"), "imgUrl",
                    f.get("imgUrl"), "replyContent", f.get("replyContent"), "replyTime", f.get("replyTime"));
        });
        svc.on("/feedback/showRedIcon", c -> {
            for (Map<String, Object> f : feedbackRows(c.user(), true)) {
                if ("0".equals(f.get("readFlag"))) return FundService.ok("showRedIcon", "Y");
            }
            return FundService.ok("showRedIcon", "N");
        });
        svc.on("/base/help/articles", c -> FundService.ok("fundArticles", articles("tag", "BENMI_ARTICLE_TAG02", 3),
                "investArticles", articles("tag", "BENMI_ARTICLE_TAG01", 3),
                "noticeArticles", articles("tag", "BENMI_ARTICLE_TAG03", 3)));
        svc.on("/base/article/helplist", c -> FundService.ok("resultlist", articles("sub", c.p("articleSubType"), 99)));
        svc.on("/base/article/list", c -> FundService.ok("resultlist",
                page(articles("tag", c.p("articleTag"), 99), c.p("pageNum"), c.p("pageSize"))));
        svc.on("/benmi/recommnedInfo", c -> {
            Map<String, Object> f = file("msg_articles.json");
            return FundService.ok("currentArticle", articles("sub", "BENMI_ARTICLE_SUB_TYPE07", 3),
                    "ptpArticle", articles("sub", "BENMI_ARTICLE_SUB_TYPE06", 3),
                    "fundInvestArticle", articles("sub", "BENMI_ARTICLE_SUB_TYPE05", 3),
                    "fundReportArticle", articles("tag", "BENMI_ARTICLE_TAG02", 3),
                    "currentRecommend", f.get("current"), "ptpRecommend", f.get("ptp"),
                    "fundHotestTopic", topics("hot"), "fundInvestTopic", topics("invest"));
        });
        svc.on("/benmi/topicInfo", this::topicInfo);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> file(String name) {
        return (Map<String, Object>) svc.data(name);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> file, String key) {
        return (List<Map<String, Object>>) file.get(key);
    }

    private List<Map<String, Object>> owned(String key, Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list(file("msg.json"), key)) {
            if (user.get("id").equals(m.get("userId"))) out.add(m);
        }
        return out;
    }

    private synchronized List<Map<String, Object>> messages(Map<String, Object> user) {
        return owned("messages", user);
    }

    private synchronized List<Map<String, Object>> feedback(Map<String, Object> user) {
        return owned("feedback", user);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value, String missing)
            throws FundService.Reply {
        for (Map<String, Object> m : list) {
            if (value.equals(m.get(key))) return m;
        }
        throw new FundService.Reply("1001", missing);
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    /** One page (numbered from 1) of the list. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String pageNum, String pageSize) {
        int size = pageSize.isEmpty() ? 10 : Integer.parseInt(pageSize);
        int from = Math.max(0, (pageNum.isEmpty() ? 0 : Integer.parseInt(pageNum) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** The user's feedback as list rows, newest first; with replied, only what has a reply. */
    private List<Map<String, Object>> feedbackRows(Map<String, Object> user, boolean replied) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : feedback(user)) {
            boolean hasReply = !"".equals(f.get("replyContent"));
            if (replied && !hasReply) continue;
            Map<String, Object> row = pick(f, "id", "userId", "createdDate", "readFlag");
            row.put("feedbackId", f.get("id"));
            row.put("summury", f.get("content"));
            row.put("feedbackTime", f.get("createdDate"));
            row.put("replyStatus", hasReply ? "1" : "0");
            rows.add(row);
        }
        rows.sort((a, b) -> ((String) b.get("createdDate")).compareTo((String) a.get("createdDate")));
        return rows;
    }

    /** New feedback: kept for the logged-in user (anonymous feedback is only kept). */
    private synchronized Object submit(FundService.Call c, String img) throws FundService.Reply {
        Map<String, Object> user = c.p("token").isEmpty() ? null : c.user();
        List<Map<String, Object>> all = list(file("msg.json"), "feedback");
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("id", "fb" + (all.size() + 1));
        f.put("userId", user == null ? "" : user.get("id"));
        f.put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        f.put("content", c.p("content"));
        f.put("imgUrl", img.isEmpty() ? "" : save((String) f.get("id"), img));
        f.put("replyContent", "");
        f.put("replyTime", "");
        f.put("readFlag", "1");
        all.add(f);
        return FundService.ok();
    }

    private static String save(String id, String base64) throws FundService.Reply {
        try {
            File dir = Files.createTempDirectory("fundservice-feedback").toFile();
            dir.deleteOnExit();
            File png = new File(dir, id + ".png");
            Files.write(png.toPath(), Base64.getMimeDecoder().decode(base64));
            png.deleteOnExit();
            return png.toURI().toString();
        } catch (IOException | IllegalArgumentException e) {
            throw new FundService.Reply("1002", "图片上传失败");
        }
    }

    /** The articles whose tag (or sub type) is the given one, at most max, with their page URLs. */
    private List<Map<String, Object>> articles(String key, String value, int max) {
        Map<String, Object> f = file("msg_articles.json");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : list(f, "articles")) {
            if (!value.equals(a.get(key)) || out.size() == max) continue;
            Map<String, Object> row = pick(a, "tittle", "summury", "publishDate");
            row.put("articleUrl", f.get("url") + (String) a.get("tid"));
            out.add(row);
        }
        return out;
    }

    private List<Map<String, Object>> topics(String kind) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : list(file("msg_articles.json"), "topics")) {
            if (!kind.equals(t.get("kind"))) continue;
            Map<String, Object> row = pick(t, "id", "topicTitle");
            row.put("smallImgUrl", image(t));
            out.add(row);
        }
        return out;
    }

    private static String image(Map<String, Object> topic) {
        return "".equals(topic.get("img")) ? "" : "{base}/fundService/img/" + topic.get("img") + ".png";
    }

    @SuppressWarnings("unchecked")
    private Object topicInfo(FundService.Call c) throws FundService.Reply {
        Map<String, Object> f = file("msg_articles.json");
        List<Map<String, Object>> all = list(f, "topics");
        Map<String, Object> t = c.p("topicId").isEmpty() ? all.get(0) : find(all, "id", c.p("topicId"), "该专题不存在");
        List<Map<String, Object>> funds = new ArrayList<Map<String, Object>>();
        for (Object code : (List<Object>) t.get("funds")) {
            Map<String, Object> fund = new LinkedHashMap<String, Object>();
            fund.put("fundCode", code);
            fund.putAll((Map<String, Object>) ((Map<String, Object>) f.get("funds")).get(code));
            funds.add(fund);
        }
        Map<String, Object> answer = FundService.ok("fundList", funds, "largeImgUrl", image(t));
        answer.putAll(pick(t, "topicTitle", "topicDesc", "suitableCrowDesc", "fundAnalysis"));
        return answer;
    }
}
