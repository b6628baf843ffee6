/*
 * Stand-in for the app's start-up and main-page endpoints: template and single-package checks
 * (GetTemplateManager, GetMonomerInstallationPackage), black list (GetElfBlackList), token codes (GetCodes),
 * messages (GetMessage), update check (Update) with a package to download (/download/daisi.apk), and the
 * licence/trial answers UserCheckAppTime and GetTryCount, which always refuse. Answers are worked out from
 * the request and the public state below, which a test sets. Tests only; never built into the app.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StartUpApi {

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

    /** GetTemplateManager: versions answered "1" (disabled); else "2" with notice when set, else "3". */
    public final Set<String> disabledVersions = ConcurrentHashMap.newKeySet();
    public volatile String notice = "";
    /** GetMonomerInstallationPackage: package names answered "1" (disabled), else "3". */
    public final Set<String> disabledPackages = ConcurrentHashMap.newKeySet();
    /** GetElfBlackList: listed package names, answered with the name itself; "" = not listed. */
    public final Set<String> blackListed = ConcurrentHashMap.newKeySet();
    /** GetCodes: Msg and Codes.Code1. */
    public volatile String codesMsg = "成功";
    public final List<String> codes = new CopyOnWriteArrayList<>(Arrays.asList("A1B2C3", "D4E5F6", "G7H8I9"));
    /** GetMessage items. */
    public final List<Notice> messages = new CopyOnWriteArrayList<>();
    /** The newest version offered (see offerUpdate) and its Update answer; null = none offered. */
    private volatile String updateVersion;
    private volatile String updateAnswer = "";
    /** The package served at DOWNLOAD_PATH. */
    public volatile byte[] apk = new byte[4096];

    private final Gson gson = new Gson();

    public StartUpApi(StubServer server) {
        server.on("/api/GetTemplateManager", request -> {
            Status status = new Status();
            if (disabledVersions.contains(request.params.get("version"))) {
                status.status = "1";
            } else if (!notice.isEmpty()) {
                status.status = "2";
                status.remark = notice;
            }
            return StubServer.Reply.json(gson.toJson(status));
        });
        server.on("/api/GetMonomerInstallationPackage", request -> {
            Status status = new Status();
            if (disabledPackages.contains(request.params.get("packagename"))) {
                status.status = "1";
            }
            return StubServer.Reply.json(gson.toJson(status));
        });
        server.on("/api/GetElfBlackList", request -> {
            String name = request.params.get("packagename");
            return StubServer.Reply.text(name != null && blackListed.contains(name) ? name : "");
        });
        server.on("/api/GetCodes", request -> StubServer.Reply.json(gson.toJson(
                Map.of("Msg", codesMsg, "Codes", Map.of("Code1", codes)))));
        server.on("/api/GetMessage", request -> StubServer.Reply.json(gson.toJson(
                Map.of("Data", Map.of("rdata", messages)))));
        server.on("/api/Update", request -> StubServer.Reply.text(updateVersion != null
                && olderThan(request.params.get("Version"), updateVersion) ? updateAnswer : ""));
        server.on(DOWNLOAD_PATH, request -> new StubServer.Reply(200, "application/vnd.android.package-archive", apk));
        // Licence and trial answers: always refused (a non-success Code).
        server.on("/api/UserCheckAppTime", request -> StubServer.Reply.json("{\"Code\":-1,\"Data\":\"\"}"));
        server.on("/api/GetTryCount", request -> StubServer.Reply.json("{\"Code\":\"-1\",\"TryCount\":0}"));
    }

    /**
     * Offers version as the newest (UpdateType 0 forced, 1 optional), with the package served here; the Update
     * endpoint answers it to apps whose Version is older.
     */
    public void offerUpdate(String version, int updateType, String notice) {
        Map<String, Object> info = Map.of("UpdateNotice", notice, "UpdateType", updateType,
                "DownLoadPath", "http://auth.example" + DOWNLOAD_PATH,
                "FileSize", String.format(java.util.Locale.US, "%.2f", apk.length / 1048576.0));
        updateAnswer = gson.toJson(Collections.singletonList(info));
        updateVersion = version;
    }

    /** Whether dotted version a is older than b, number by number ("1.9" is older than "1.10"). */
    static boolean olderThan(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int n = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (m != n) {
                return m < n;
            }
        }
        return false;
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
