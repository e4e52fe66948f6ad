/*
 * Maps a spoken sentence to a canned JSON answer: understand removes spaces, tries an ordered
 * chain of regular expressions, and the first match fixes the skill, task, reply and slot pairs.
 * Anything unmatched becomes a chat answer that echoes the text. answer writes the same semantics,
 * reply and end-of-session flag into each section. call also adds a dm param, and a JSONException
 * surfaces as IllegalStateException.
 */
package stubs.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cloud's understanding of what was said: a few rules that turn the text into the
 * skill, task and slots of the service's answer, with a reply to speak. The answer carries them
 * where the app's parsers read them: "nlu" and "dm" for the plug-ins, the key "" for the
 * recognition adapter, and "skill" at the top for the phone plug-in.
 */
public final class Understanding {
    private static final String VOLUME = "天琴本地技能云端版";
    private static final String WECHAT = "微信";

    private Understanding() {
    }

    public static JSONObject understand(String text, String sessionId) {
        try {
            String said = text.replace(" ", "");
            Matcher m;
            if (said.matches(".*(音量|声音).*(大|高).*")) {
                return answer(text, sessionId, VOLUME, "", "好的", false, "intent", "增大音量");
            } else if (said.matches(".*(音量|声音).*(小|低).*")) {
                return answer(text, sessionId, VOLUME, "", "好的", false, "intent", "减小音量");
            } else if (said.matches(".*(打开声音|取消静音).*")) {
                return answer(text, sessionId, VOLUME, "", "好的", false, "intent", "打开声音");
            } else if (said.matches(".*(静音|关闭声音).*")) {
                return answer(text, sessionId, VOLUME, "", "好的", false, "intent", "关闭声音");
            } else if (said.matches("(导航)?回家|(导航|去|到)+家")) {
                return answer(text, sessionId, "地图", "回家", "好的，回家", false);
            } else if (said.matches("(导航|去|到)+公司")) {
                return answer(text, sessionId, "地图", "导航去公司", "好的，去公司", false);
            } else if ((m = Pattern.compile("这里是(公司|家)").matcher(said)).matches()) {
                return answer(text, sessionId, "地图", "导航", "好的", false, "对象", m.group(1));
            } else if ((m = Pattern.compile("(调到|调频到)?FM(\\d{2,3}(\\.\\d)?)").matcher(said.toUpperCase())).matches()) {
                return answer(text, sessionId, "FM调节", "调频", "好的，调到FM" + m.group(2), false, "收音机FM频道", m.group(2));
            } else if ((m = Pattern.compile("发微信给(.+)").matcher(said)).matches()) {
                return answer(text, sessionId, WECHAT, "选择联系人", "", false, "任意联系人", m.group(1));
            } else if ((m = Pattern.compile("(发送|发)位置给(.+)").matcher(said)).matches()) {
                return answer(text, sessionId, WECHAT, "发送位置", "", false, "任意文本", m.group(2));
            } else if ((m = Pattern.compile("(打)?微信电话给(.+)").matcher(said)).matches()) {
                return answer(text, sessionId, WECHAT, "微信电话", "", false, "任意联系人", m.group(2));
            } else if ((m = Pattern.compile("(打开|关闭)群消息").matcher(said)).matches()) {
                return answer(text, sessionId, WECHAT, m.group(1) + "群消息", "", false);
            } else if ((m = Pattern.compile("(打电话给|呼叫)(.+)").matcher(said)).matches()) {
                return call(text, sessionId, "拨打联系人", "contact_name", m.group(2));
            } else if ((m = Pattern.compile("拨打(\\d+)").matcher(said)).matches()) {
                return call(text, sessionId, "拨打号码", "phone", m.group(1));
            } else if ((m = Pattern.compile("(暂停|上一首|下一首|收藏|取消收藏|循环播放|重新播放|退出)(播放|音乐|这首歌)?").matcher(said)).matches()) {
                return answer(text, sessionId, "音乐", "播放控制", "好的", true, "intent", "播放控制", "操作", m.group(1));
            }
            return answer(text, sessionId, "闲聊", "聊天", "你说的是" + said, true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject call(String text, String sessionId, String intent, String key, String value) throws JSONException {
        JSONObject answer = answer(text, sessionId, "云动电话", "打电话", "正在呼叫" + value, false, "intent", intent, key, value);
        answer.getJSONObject("dm").put("param", new JSONObject().put("intent", intent).put(key, value));
        return answer;
    }

    private static JSONObject answer(String text, String sessionId, String skill, String task, String reply,
                                     boolean endSession, String... slots) throws JSONException {
        JSONArray slotArray = new JSONArray();
        for (int i = 0; i < slots.length; i += 2) {
            slotArray.put(new JSONObject().put("name", slots[i]).put("value", slots[i + 1]));
        }
        JSONObject semantics = new JSONObject().put("request", new JSONObject().put("task", task).put("slots", slotArray));
        JSONObject widget = new JSONObject().put("subTitle", reply);
        JSONObject result = new JSONObject().put("skill", skill).put("semantics", semantics).put("input", text)
                .put("shouldEndSession", endSession).put("widget", widget).put("command", new JSONObject()).put("", reply);
        return new JSONObject().put("text", text).put("sessionId", sessionId).put("skill", skill)
                .put("nlu", new JSONObject().put("skill", skill).put("semantics", semantics))
                .put("dm", new JSONObject().put("nlg", reply).put("task", task).put("shouldEndSession", endSession).put("widget", widget))
                .put("", result);
    }
}
