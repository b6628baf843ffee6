/*
 * Stand-in for the app's start-up and main-page endpoints: template and single-package checks
 * (GetTemplateManager, GetMonomerInstallationPackage), black list (GetElfBlackList), token codes (GetCodes),
 * messages (GetMessage), update check (Update) with a package to download (/download/daisi.apk), and the
 * licence/trial answers UserCheckAppTime and GetTryCount, which always refuse. Answers come from the public
 * state below, which a test sets. Tests only; never built into the app.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreApi {

    public static final String DOWNLOAD_PATH = "/download/daisi.apk";

    /** TemplateStatus reply: status "1" version disabled, "2" notice (remark), "3" go on. */
    public static final class Status {
        public String status = "3";
        public String remark = "";
    }

    /** One GetMessage item (field names are the JSON keys). */
    public static final class Notice {
        public String ID;
        public String NoticeTitle;
        public String NoticeTime;
        public String NoticeContent;
        public String NoticeDescription;
        public String DescriptionType = "1";
    }

    public final Status template = new Status();
    public final Status singleApk = new Status();
    /** GetElfBlackList answer: "" = not listed. */
    public volatile String blackList = "";
    /** GetCodes: Msg and Codes.Code1. */
    public volatile String codesMsg = "成功";
    public final List<String> codes = new CopyOnWriteArrayList<>(Arrays.asList("A1B2C3", "D4E5F6", "G7H8I9"));
    /** GetMessage items. */
    public final List<Notice> messages = new CopyOnWriteArrayList<>();
    /** Update answer: "" = up to date; see offerUpdate. */
    public volatile String update = "";
    /** The package served at DOWNLOAD_PATH. */
    public volatile byte[] apk = new byte[4096];

    private final Gson gson = new Gson();

    public CoreApi(StubServer server) {
        server.on("/api/GetTemplateManager", request -> StubServer.Reply.json(gson.toJson(template)));
        server.on("/api/GetMonomerInstallationPackage", request -> StubServer.Reply.json(gson.toJson(singleApk)));
        server.on("/api/GetElfBlackList", request -> StubServer.Reply.text(blackList));
        server.on("/api/GetCodes", request -> StubServer.Reply.json(gson.toJson(
                Map.of("Msg", codesMsg, "Codes", Map.of("Code1", codes)))));
        server.on("/api/GetMessage", request -> StubServer.Reply.json(gson.toJson(
                Map.of("Data", Map.of("rdata", messages)))));
        server.on("/api/Update", request -> StubServer.Reply.text(update));
        server.on(DOWNLOAD_PATH, request -> new StubServer.Reply(200, "application/vnd.android.package-archive", apk));
        // Licence and trial answers: always refused (a non-success Code).
        server.on("/api/UserCheckAppTime", request -> StubServer.Reply.json("{\"Code\":-1,\"Data\":\"\"}"));
        server.on("/api/GetTryCount", request -> StubServer.Reply.json("{\"Code\":\"-1\",\"TryCount\":0}"));
    }

    /** Offers an update (UpdateType 0 forced, 1 optional) whose package is the one served here. */
    public void offerUpdate(int updateType, String notice) {
        Map<String, Object> info = Map.of("UpdateNotice", notice, "UpdateType", updateType,
                "DownLoadPath", "http://auth.example" + DOWNLOAD_PATH,
                "FileSize", String.format(java.util.Locale.US, "%.2f", apk.length / 1048576.0));
        update = gson.toJson(Collections.singletonList(info));
    }

    /** Adds a message to the GetMessage answer. */
    public Notice addMessage(String id, String title, String content) {
        Notice notice = new Notice();
        notice.ID = id;
        notice.NoticeTitle = title;
        notice.NoticeTime = "2024-01-01 10:00:00";
        notice.NoticeContent = content;
        notice.NoticeDescription = content;
        messages.add(notice);
        return notice;
    }
}
