/*
 * Part of the backend stand-in (see FundService): the endpoints of community: comments, likes and order shares.
 * Comments on products (a fund's are FundApi's list, the other kinds are kept here), their replies and
 * likes, and order shares (晒单) with their own comments; seeded from data/community.json, and what the
 * app posts is kept in memory so that the lists reading it back show it.
 */
package fundservice;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunityApi {
    /** Path prefix of each product kind and the app's productType for it. */
    private static final String[][] KINDS = {{"/current", "3"}, {"/fundInfo", "4"}, {"/project", "5"},
            {"/insurance", "6"}, {"/platform", "1"}, {"/scene", "8"}};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final FundService svc;
    private final Map<String, Object> data;
    /** Comments on products other than funds, by "productType:id", newest first. */
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<String, List<Map<String, Object>>>();
    /** Comments on order shares (shareId, or only fundCode when the app sends that), newest first. */
    private final List<Map<String, Object>> shareComments;
    /** Replies of each comment, by comment id, oldest first. */
    private final Map<String, List<Map<String, Object>>> replies = new HashMap<String, List<Map<String, Object>>>();
    /** Order shares, newest first. */
    private final List<Map<String, Object>> shares;
    /** Users who found a comment useful, by comment id. */
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private int next = 1;

    @SuppressWarnings("unchecked")
    public CommunityApi(FundService svc) {
        this.svc = svc;
        data = (Map<String, Object>) svc.data("community.json");
        for (Map<String, Object> cm : maps(data.get("comments"))) {
            own(s(cm.get("productType")), s(cm.get("productId"))).add(cm);
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("replies")).entrySet()) {
            replies.put(e.getKey(), maps(e.getValue()));
        }
        shareComments = maps(data.get("shareComments"));
        shares = maps(data.get("shares"));

        for (String[] kind : KINDS) {
            final String type = kind[1];
            svc.on(kind[0] + "/addComment", c -> addComment(c, type));
            svc.on(kind[0] + "/commentList", c -> FundService.ok("resultlist",
                    rows(page(comments(type, key(c, "id")), c, 20), viewer(c))));
            if ("1".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type)) {
                svc.on(kind[0] + "/shareList", c -> shareList(c, type));
            }
            if ("3".equals(type) || "4".equals(type) || "5".equals(type)) {
                svc.on(kind[0] + "/gotoShare", c -> FundService.ok("productInfo", product(type, key(c, "productId")),
                        "amtRangeList", data.get("amtRanges")));
                svc.on(kind[0] + "/submitShare", c -> submitShare(c, type));
            }
        }
        svc.on("/comment/allList", c -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (List<Map<String, Object>> list : productLists()) all.addAll(list);
            all.sort((a, b) -> s(b.get("commentTime")).compareTo(s(a.get("commentTime"))));
            return FundService.ok("resultlist", rows(page(all, c, 20), viewer(c)));
        });
        svc.on("/comment/detail", c -> {
            Map<String, Object> cm = comment(c.p("id"));
            String viewer = viewer(c);
            Map<String, Object> answer = FundService.ok();
            answer.putAll(row(cm, viewer));
            answer.put("replyList", rows(replies(s(cm.get("id"))), viewer));
            return answer;
        });
        svc.on("/comment/reply", this::reply);
        svc.on("/comment/remove", this::remove);
        svc.on("/comment/doHighOpinion", c -> {
            String user = s(c.user().get("id"));
            Map<String, Object> cm = comment(c.p("id"));
            Set<String> who = likes(s(cm.get("id")));
            if ("1".equals(c.p("type")) ? who.add(user) : who.remove(user)) {
                cm.put("highOpinionCount", String.valueOf(num(cm.get("highOpinionCount")) + ("1".equals(c.p("type")) ? 1 : -1)));
            }
            return FundService.ok("flag", "S");
        });

        svc.on("/orderShare/allList", c -> FundService.ok("resultlist", shareRows(page(shares, c, 20), viewer(c))));
        svc.on("/orderShare/myList", c -> sharesBy(c, s(c.user().get("id"))));
        svc.on("/orderShare/herList", c -> sharesBy(c, c.p("herId")));
        svc.on("/orderShare/detail", c -> {
            Map<String, Object> share = share(c.p("id"));
            String viewer = viewer(c);
            Map<String, Object> answer = FundService.ok();
            answer.putAll(shareRow(share, viewer));
            answer.put("commentList", rows(page(commentsOfShare(share), 1, 30), viewer));
            return answer;
        });
        svc.on("/orderShare/commentList", c -> FundService.ok("resultlist", rows(page(c.p("fundCode").isEmpty()
                ? commentsOfShare(share(c.p("id"))) : commentsOfFund(c.p("fundCode")), c, 20), viewer(c))));
        svc.on("/orderShare/addComment", this::addShareComment);
    }

    // ------------------------------------------------------------------ what other areas may use

    /** A product's comments as the app's CommentBean reads them, with the like flag of the user id given (or null). */
    public List<Object> commentRows(String productType, String id, String userId) {
        return rows(comments(productType, id), userId);
    }

    /**
     * A product detail's comments: the first three as rows for the viewer (null: nobody logged in), and its
     * comment and order-share counts.
     */
    public void summary(Map<String, Object> answer, String productType, String id, String viewer) {
        List<Object> rows = commentRows(productType, id, viewer);
        answer.put("commentList", new ArrayList<Object>(rows.subList(0, Math.min(3, rows.size()))));
        answer.put("commentCount", String.valueOf(commentCount(productType, id)));
        answer.put("orderShareCount", String.valueOf(shareCount(productType, id)));
    }

    /** How many comments a product has (its detail's commentCount). */
    public int commentCount(String productType, String id) {
        return comments(productType, id).size();
    }

    /** How many order shares a product has, a platform's being those of its projects (its detail's orderShareCount). */
    public int shareCount(String productType, String id) {
        return sharesOf(productType, id).size();
    }

    // ------------------------------------------------------------------ comments

    private Object addComment(FundService.Call c, String type) throws FundService.Reply {
        Map<String, Object> user = c.user();
        String key = key(c, "id");
        Map<String, Object> product = product(type, key);
        Map<String, Object> info = info(c.p("commentInfo"));
        if (!"8".equals(type) && s(info.get("compositeScore")).isEmpty()) throw new FundService.Reply("3101", "请选择星级");
        Map<String, Object> cm = newComment(user, info);
        cm.put("productType", type);
        cm.put("productId", key);
        cm.put("productCode", "4".equals(type) ? key : s(product.get("productCode")));
        cm.put("productName", product.get("productName"));
        for (String k : new String[] {"compositeScore", "evaluationDimensionOne", "evaluationDimensionTwo",
                "evaluationDimensionThr", "evaluationDimensionFou"}) {
            if (info.get(k) != null) cm.put(k, s(info.get(k)));
        }
        comments(type, key).add(0, cm);
        return FundService.ok("flag", "S");
    }

    private Object reply(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        if (c.p("content").trim().isEmpty()) throw new FundService.Reply("3102", "请输入评论内容");
        Map<String, Object> to = reply(c.p("id"));
        Map<String, Object> root = comment(to == null ? c.p("id") : s(to.get("rootId")));
        if (to == null) to = root;
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("id", "R" + next++);
        r.put("rootId", root.get("id"));
        r.put("userId", user.get("id"));
        r.put("userName", user.get("userName"));
        r.put("userLogoUrl", user.get("userLogoUrl"));
        r.put("authorId", to.get("userId"));
        r.put("authorName", name(to));
        r.put("contentText", c.p("content"));
        r.put("commentTime", LocalDateTime.now().format(TIME));
        replies(s(root.get("id"))).add(r);
        root.put("replyCount", String.valueOf(num(root.get("replyCount")) + 1));
        return FundService.ok("flag", "S", "commentId", r.get("id"));
    }

    private Object remove(FundService.Call c) throws FundService.Reply {
        Object user = c.user().get("id");
        Map<String, Object> r = reply(c.p("id"));
        Map<String, Object> cm = r == null ? comment(c.p("id")) : r;
        if (!user.equals(cm.get("userId"))) throw new FundService.Reply("3103", "只能删除自己的评论");
        if (r != null) {
            Map<String, Object> root = comment(s(r.get("rootId")));
            replies(s(root.get("id"))).remove(r);
            root.put("replyCount", String.valueOf(Math.max(0, num(root.get("replyCount")) - 1)));
        } else {
            shareComments.remove(cm);
            for (List<Map<String, Object>> list : productLists()) list.remove(cm);
        }
        return FundService.ok("flag", "S");
    }

    private Map<String, Object> newComment(Map<String, Object> user, Map<String, Object> info) throws FundService.Reply {
        String text = s(info.get("contentText")).trim();
        if (text.isEmpty()) throw new FundService.Reply("3102", "请输入评论内容");
        Map<String, Object> cm = new LinkedHashMap<String, Object>();
        cm.put("id", "C" + next++);
        cm.put("userId", user.get("id"));
        cm.put("userName", user.get("userName"));
        cm.put("userLogoUrl", user.get("userLogoUrl"));
        cm.put("compositeScore", "0");
        cm.put("contentText", text);
        cm.put("commentTime", LocalDateTime.now().format(TIME));
        cm.put("highOpinionCount", "0");
        cm.put("replyCount", "0");
        return cm;
    }

    /** The live comment list of a product: a fund's is FundApi's. */
    private List<Map<String, Object>> comments(String type, String key) {
        return "4".equals(type) ? svc.api(FundApi.class).comments(key) : own(type, key);
    }

    private List<Map<String, Object>> own(String type, String key) {
        return comments.computeIfAbsent(type + ":" + key, k -> new ArrayList<Map<String, Object>>());
    }

    /** Every product's comment list, the funds' included. */
    @SuppressWarnings("unchecked")
    private List<List<Map<String, Object>>> productLists() {
        List<List<Map<String, Object>>> all = new ArrayList<List<Map<String, Object>>>(comments.values());
        Map<String, Object> funds = (Map<String, Object>) ((Map<String, Object>) svc.data("fund.json")).get("comments");
        for (String code : new ArrayList<String>(funds.keySet())) all.add(comments("4", code));
        return all;
    }

    private Map<String, Object> comment(String id) throws FundService.Reply {
        for (Map<String, Object> cm : shareComments) {
            if (id.equals(cm.get("id"))) return cm;
        }
        for (List<Map<String, Object>> list : productLists()) {
            for (Map<String, Object> cm : list) {
                if (id.equals(cm.get("id"))) return cm;
            }
        }
        throw new FundService.Reply("3104", "评论不存在");
    }

    private Map<String, Object> reply(String id) {
        for (List<Map<String, Object>> list : replies.values()) {
            for (Map<String, Object> r : list) {
                if (id.equals(r.get("id"))) return r;
            }
        }
        return null;
    }

    private List<Map<String, Object>> replies(String commentId) {
        return replies.computeIfAbsent(commentId, k -> new ArrayList<Map<String, Object>>());
    }

    private Set<String> likes(String commentId) {
        return likes.computeIfAbsent(commentId, k -> new HashSet<String>());
    }

    /** A copy of a comment or share with its author's current name and avatar. */
    private Map<String, Object> withAuthor(Map<String, Object> item) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(item);
        Map<String, Object> author = account(item.get("userId"));
        if (author != null) {
            r.put("userName", author.get("userName"));
            r.put("userLogoUrl", author.get("userLogoUrl"));
        }
        return r;
    }

    /** A comment or reply as CommentBean reads it: the author's current profile, the viewer's like flag. */
    private Map<String, Object> row(Map<String, Object> cm, String viewer) {
        Map<String, Object> r = withAuthor(cm);
        r.put("compositeScore", cm.get("compositeScore") == null ? "0" : s(cm.get("compositeScore")));
        r.put("highOpinionCount", String.valueOf(num(cm.get("highOpinionCount"))));
        r.put("replyCount", String.valueOf(num(cm.get("replyCount"))));
        r.put("highOpinionFlag", viewer != null && likes(s(cm.get("id"))).contains(viewer) ? "1" : "0");
        return r;
    }

    private List<Object> rows(List<Map<String, Object>> list, String viewer) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> cm : list) out.add(row(cm, viewer));
        return out;
    }

    // ------------------------------------------------------------------ order shares

    private Object shareList(FundService.Call c, String type) throws FundService.Reply {
        return FundService.ok("resultlist", shareRows(page(sharesOf(type, key(c, "id")), c, 20), viewer(c)));
    }

    private List<Map<String, Object>> sharesOf(String type, String key) {
        List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sh : shares) {
            boolean match = "1".equals(type) ? key.equals(sh.get("platformId"))
                    : type.equals(sh.get("productType")) && key.equals("4".equals(type) ? sh.get("productCode") : sh.get("productId"));
            if (match) hits.add(sh);
        }
        return hits;
    }

    private Object sharesBy(FundService.Call c, String userId) throws FundService.Reply {
        List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sh : shares) {
            if (userId.equals(sh.get("userId"))) hits.add(sh);
        }
        return FundService.ok("resultlist", shareRows(page(hits, c, 30), viewer(c)));
    }

    private Object submitShare(FundService.Call c, String type) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> info = info(c.p("shareInfo"));
        String key = s(info.get("productCode")).isEmpty() ? s(info.get("productId")) : s(info.get("productCode"));
        Map<String, Object> product = product(type, key);
        LocalDate date;
        try {
            date = LocalDate.parse(s(info.get("investmentDate")));
        } catch (DateTimeParseException e) {
            throw new FundService.Reply("3105", "请选择投资日期");
        }
        if (date.isAfter(LocalDate.now())) throw new FundService.Reply("3106", "投资日期不能大于今天");
        Map<String, Object> range = null;
        for (Map<String, Object> r : maps(data.get("amtRanges"))) {
            if (r.get("code").equals(info.get("investmentAmtRange"))) range = r;
        }
        if (range == null) throw new FundService.Reply("3107", "请选择投资金额");
        Map<String, Object> sh = new LinkedHashMap<String, Object>(product);
        sh.put("id", "S" + next++);
        sh.put("userId", user.get("id"));
        sh.put("userName", user.get("userName"));
        sh.put("userLogoUrl", user.get("userLogoUrl"));
        sh.put("investmentDate", date.toString());
        sh.put("investmentAmtRange", range.get("code"));
        sh.put("investmentAmtRangeDesc", range.get("codeValue"));
        sh.put("contentText", s(info.get("contentText")));
        sh.put("imgUrl", s(info.get("imgCode")).isEmpty() ? "" : svc.api(UserApi.class).saveImage(s(info.get("imgCode")), user.get("id")));
        sh.put("publishDate", LocalDateTime.now().format(TIME));
        shares.add(0, sh);
        return FundService.ok("flag", "S", "isTagUpdated", "N");
    }

    private Object addShareComment(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> cm = newComment(user, info(c.p("commentInfo")));
        if (c.p("fundCode").isEmpty()) {
            Map<String, Object> sh = share(c.p("id"));
            cm.put("shareId", sh.get("id"));
            if ("4".equals(sh.get("productType"))) cm.put("fundCode", sh.get("productCode"));
            for (String k : new String[] {"productType", "productId", "productCode", "productName"}) cm.put(k, sh.get(k));
        } else {
            Map<String, Object> fund = product("4", c.p("fundCode"));
            cm.put("fundCode", c.p("fundCode"));
            for (String k : new String[] {"productType", "productId", "productCode", "productName"}) cm.put(k, fund.get(k));
        }
        shareComments.add(0, cm);
        return FundService.ok("flag", "S");
    }

    private Map<String, Object> share(String id) throws FundService.Reply {
        for (Map<String, Object> sh : shares) {
            if (id.equals(sh.get("id"))) return sh;
        }
        throw new FundService.Reply("3108", "晒单不存在");
    }

    /** A share's comments; on a money fund's share also those the app posted under the fund code alone. */
    private List<Map<String, Object>> commentsOfShare(Map<String, Object> sh) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        boolean money = "Y".equals(sh.get("currencyFlag"));
        for (Map<String, Object> cm : shareComments) {
            if (sh.get("id").equals(cm.get("shareId"))
                    || money && cm.get("shareId") == null && sh.get("productCode").equals(cm.get("fundCode"))) out.add(cm);
        }
        return out;
    }

    /** The comments on the shares of a fund (the app sends the fund code instead of a share id). */
    private List<Map<String, Object>> commentsOfFund(String code) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cm : shareComments) {
            if (code.equals(cm.get("fundCode"))) out.add(cm);
        }
        return out;
    }

    /** A share as OrderBean reads it: author's current profile, comment count, the viewer's watchlist flag. */
    private Map<String, Object> shareRow(Map<String, Object> sh, String viewer) {
        Map<String, Object> r = withAuthor(sh);
        String count = String.valueOf(commentsOfShare(sh).size());
        r.put("commentCount", count);
        r.put("replyCount", count);
        r.put("isOpptional", viewer != null && watched(viewer, sh) ? "Y" : "N");
        return r;
    }

    private List<Object> shareRows(List<Map<String, Object>> list, String viewer) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> sh : list) out.add(shareRow(sh, viewer));
        return out;
    }

    // ------------------------------------------------------------------ products of the other areas

    /** What a comment or share records of a product (name, code, figures), or the error of an unknown one. */
    private Map<String, Object> product(String type, String key) throws FundService.Reply {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("productType", type);
        p.put("productId", key);
        p.put("productCode", key);
        if ("4".equals(type)) {
            Map<String, Object> f = svc.api(FundApi.class).fundRow(key, null);
            if (f == null) throw new FundService.Reply("3109", "产品不存在");
            boolean money = "INVEST_TYPE08".equals(f.get("fundType"));
            p.put("productName", f.get("fundName"));
            p.put("productTypeDesc", "基金");
            p.put("fundTypeDesc", f.get("fundTypeDesc"));
            p.put("currencyFlag", money ? "Y" : "N");
            p.put("netWorth", s(f.get("netWorth")));
            p.put("sevenDayYield", money ? s(f.get("sevenDayYield")) : "");
        } else if ("5".equals(type)) {
            Map<String, Object> pj = svc.api(PtpApi.class).project(key);
            p.put("productName", pj.get("projectName"));
            p.put("productTypeDesc", "P2P");
            p.put("netWorth", pj.get("annualInterestRate"));
            p.put("investmentMaturity", s(pj.get("investDays")) + "天");
            p.put("platformId", pj.get("platformId"));
        } else if ("1".equals(type)) {
            p.put("productName", svc.api(PtpApi.class).platform(key).get("platformName"));
        } else if ("3".equals(type)) {
            Map<String, Object> cur = svc.api(CurrentApi.class).product(key);
            p.put("productName", cur.get("productName"));
            p.put("productTypeDesc", "活期");
            p.put("sevenDayYield", cur.get("sevenDayYield"));
            p.put("netWorth", cur.get("netYield"));
        } else if ("6".equals(type)) {
            p.put("productName", svc.api(InsuranceApi.class).product(key).get("productName"));
        } else if ("8".equals(type)) {
            p.put("productName", s(svc.api(CurrentApi.class).scene(key).get("sceneName")).replace("#", ""));
        } else {
            throw new FundService.Reply("3109", "产品不存在");
        }
        return p;
    }

    /** Whether the user has the share's product in a watchlist. */
    private boolean watched(String userId, Map<String, Object> sh) {
        if ("4".equals(sh.get("productType"))) return svc.api(FundApi.class).watchlist(userId).contains(sh.get("productCode"));
        if ("5".equals(sh.get("productType"))) return svc.api(PtpApi.class).followedProjects(userId).contains(sh.get("productId"));
        return svc.api(CurrentApi.class).watchlist(userId).contains(sh.get("productId"));
    }

    // ------------------------------------------------------------------ small helpers

    /** The product named by the request: fundCode when sent, else the other parameter. */
    private static String key(FundService.Call c, String other) {
        return c.p("fundCode").isEmpty() ? c.p(other) : c.p("fundCode");
    }

    /** The id of the token's user, or null without a token. */
    private static String viewer(FundService.Call c) throws FundService.Reply {
        return c.p("token").isEmpty() ? null : s(c.user().get("id"));
    }

    private Map<String, Object> account(Object id) {
        for (Map<String, Object> u : svc.users) {
            if (u.get("id").equals(id)) return u;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> info(String json) throws FundService.Reply {
        try {
            return (Map<String, Object>) Json.parse(json);
        } catch (RuntimeException e) {
            throw new FundService.Reply("3110", "参数错误");
        }
    }

    /** The current name of a comment's author. */
    private String name(Map<String, Object> cm) {
        Map<String, Object> author = account(cm.get("userId"));
        return s((author == null ? cm : author).get("userName"));
    }

    private static <T> List<T> page(List<T> all, FundService.Call c, int size) {
        int n = c.p("size").isEmpty() ? size : Integer.parseInt(c.p("size"));
        return page(all, c.p("page").isEmpty() ? 1 : Integer.parseInt(c.p("page")), n);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(s(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(Object o) {
        return o == null ? "" : o.toString();
    }
}
