// Part of the replacement server (see StubServer): the discussions (topics) on an episode and their
// comments, kept in memory. dorvobex.topics.get, topic.create and topic.delete (its creator's
// only); topic.comments, topic.addcomment and topic.deletecomment (its author's or the topic
// creator's). A topic's first comment is the message it was started with.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class Topics {
    static class Topic {
        String id;
        Store.User user;
        String showId;
        String airingId;
        String subject;
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Comment {
        String id;
        Store.User user;
        String text;
        long time;
        long order;
    }

    private final Store store;
    private final List<Topic> topics = new ArrayList<Topic>();
    private long nextOrder;

    private Topics(Store store) {
        this.store = store;
    }

    static Topics register(StubServer server) {
        Topics topics = new Topics(server.store);
        server.method("dorvobex.topics.get", topics::list);
        server.method("dorvobex.topic.create", topics::create);
        server.method("dorvobex.topic.delete", topics::delete);
        server.method("dorvobex.topic.comments", topics::comments);
        server.method("dorvobex.topic.addcomment", topics::addComment);
        server.method("dorvobex.topic.deletecomment", topics::deleteComment);
        return topics;
    }

    /** The comments in all discussions of one airing of a show. */
    synchronized int commentCount(String showId, String airingId) {
        int count = 0;
        for (Topic topic : topics) {
            if (topic.showId.equals(showId) && Objects.equals(topic.airingId, airingId)) {
                count += topic.comments.size();
            }
        }
        return count;
    }

    /** The airing's discussions, the latest commented first, a page of them. */
    synchronized Object list(Call call) throws ApiError {
        call.user();
        String showId = call.required("show_id");
        List<Topic> found = new ArrayList<Topic>();
        for (Topic topic : topics) {
            if (topic.showId.equals(showId) && Objects.equals(topic.airingId, call.param("airing_id"))) {
                found.add(topic);
            }
        }
        found.sort(Comparator.comparingLong((Topic topic) -> last(topic).order).reversed());
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Topic topic : call.page(found)) {
            Map<String, Object> json = topic.user.person();
            json.put("topic_id", topic.id);
            json.put("subject", topic.subject);
            Set<String> faces = new LinkedHashSet<String>();
            for (int i = topic.comments.size() - 1; i >= 0; i--) {
                faces.add(topic.comments.get(i).user.img);
            }
            json.put("facepile", new ArrayList<String>(faces));
            json.put("num_comments", String.valueOf(topic.comments.size()));
            json.put("num_peeps", faces.size());
            json.put("latest_comment", Store.apiTime(last(topic).time));
            json.put("first_comment", topic.comments.get(0).text);
            json.put("has_spoilers", 0);
            page.add(json);
        }
        return Collections.singletonMap("topics", page);
    }

    synchronized Object create(Call call) throws ApiError {
        Topic topic = new Topic();
        topic.user = call.user();
        topic.showId = call.required("show_id");
        topic.airingId = call.param("airing_id");
        topic.subject = call.required("subject");
        topic.id = store.newId();
        topic.comments.add(comment(topic.user, call.required("comment")));
        topics.add(topic);
        return true;
    }

    synchronized Object delete(Call call) throws ApiError {
        Topic topic = topic(call.required("topic_id"));
        if (!topic.user.id.equals(call.user().id)) {
            throw new ApiError("NOT_ALLOWED", "only its creator deletes a discussion");
        }
        topics.remove(topic);
        return true;
    }

    /**
     * A page of comments counted from the latest, in time order: start 0 is the latest rows, start
     * rows the ones before them, so a reader that puts each older page in front keeps time order.
     */
    synchronized Object comments(Call call) throws ApiError {
        call.user();
        Topic topic = topic(call.required("topic_id"));
        int total = topic.comments.size();
        int end = Math.max(0, total - call.intParam("start", 0));
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Comment comment : topic.comments.subList(Math.max(0, end - call.intParam("rows", 40)), end)) {
            Map<String, Object> json = comment.user.person();
            json.put("comment_id", comment.id);
            json.put("comment", comment.text);
            json.put("created_on", Store.apiTime(comment.time));
            json.put("spoiler", 0);
            page.add(json);
        }
        Map<String, Object> comments = new LinkedHashMap<String, Object>();
        comments.put("total", total);
        comments.put("comments", page);
        return comments;
    }

    synchronized Object addComment(Call call) throws ApiError {
        Store.User user = call.user();
        topic(call.required("topic_id")).comments.add(comment(user, call.required("comment")));
        return true;
    }

    synchronized Object deleteComment(Call call) throws ApiError {
        Store.User user = call.user();
        String commentId = call.required("comment_id");
        for (Topic topic : topics) {
            for (Comment comment : topic.comments) {
                if (comment.id.equals(commentId)) {
                    if (!comment.user.id.equals(user.id) && !topic.user.id.equals(user.id)) {
                        throw new ApiError("NOT_ALLOWED", "only its author or the discussion's creator deletes a comment");
                    }
                    topic.comments.remove(comment);
                    if (topic.comments.isEmpty()) {
                        topics.remove(topic);
                    }
                    return true;
                }
            }
        }
        throw new ApiError("NOT_FOUND", "no such comment: " + commentId);
    }

    private Comment comment(Store.User user, String text) {
        Comment comment = new Comment();
        comment.id = store.newId();
        comment.user = user;
        comment.text = text;
        comment.time = System.currentTimeMillis();
        comment.order = nextOrder++;
        return comment;
    }

    private Topic topic(String id) throws ApiError {
        for (Topic topic : topics) {
            if (topic.id.equals(id)) {
                return topic;
            }
        }
        throw new ApiError("NOT_FOUND", "no such discussion: " + id);
    }

    private static Comment last(Topic topic) {
        return topic.comments.get(topic.comments.size() - 1);
    }
}
