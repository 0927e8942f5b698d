/*
 * Stand-in for the app's API server (its data and logic), because the real backend can't be had
 * here. State (users, tokens, favourites, reports...) lives in memory, loaded from the JSON files
 * in the data folder; load() throws it away and reads the files again.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's state and the logic of every call. Each call gets the path below /api/ and the
 * form params, and returns the JSON reply; ApiServer does the HTTP side.
 */
public class Store {

    /** Items per page of a category or show. */
    static final int PAGE_SIZE = 90;

    private final String base;
    private final Path dataDir;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> resetKeys = new HashMap<>();
    private final List<JsonObject> playbackReports = new ArrayList<>();
    private final List<JsonObject> profileSwitchReports = new ArrayList<>();
    private final List<String> youtubeReports = new ArrayList<>();
    private final Map<String, List<String>> subscriptionTokens = new HashMap<>();
    private final Map<String, List<String>> channelOrders = new HashMap<>();
    /** email -> tracking key -> last playback report. */
    private final Map<String, Map<String, JsonObject>> positions = new HashMap<>();

    private JsonArray channels, shows, youtube, avatars;
    private JsonObject menus;
    private ZoneId zone;
    private int counter;

    Store(String base, Path dataDir) {
        this.base = base;
        this.dataDir = dataDir;
        load();
    }

    /** Drops all state and reads the data files again. */
    public synchronized void load() {
        users.clear();
        tokens.clear();
        resetKeys.clear();
        playbackReports.clear();
        profileSwitchReports.clear();
        youtubeReports.clear();
        subscriptionTokens.clear();
        channelOrders.clear();
        positions.clear();
        for (JsonElement u : read("users.json").getAsJsonArray()) {
            users.put(u.getAsJsonObject().get("email").getAsString(), u.getAsJsonObject());
        }
        channels = read("channels.json").getAsJsonArray();
        shows = read("shows.json").getAsJsonArray();
        youtube = read("youtube.json").getAsJsonArray();
        avatars = read("avatars.json").getAsJsonArray();
        menus = read("menus.json").getAsJsonObject();
        zone = ZoneId.of(menus.get("timezone").getAsString());
    }

    private JsonElement read(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stub server data missing: " + dataDir.resolve(name), e);
        }
    }

    // ---- read access for tests ----

    /** Playback reports received, oldest first (fields: key, action, position, stream_started, email, profile_key). */
    public synchronized List<JsonObject> playbackReports() { return new ArrayList<>(playbackReports); }

    /** Profile-switch reports received (fields: email, profile_key, switch_type). */
    public synchronized List<JsonObject> profileSwitchReports() { return new ArrayList<>(profileSwitchReports); }

    /** Tracking keys reported as deleted YouTube videos. */
    public synchronized List<String> youtubeReports() { return new ArrayList<>(youtubeReports); }

    /** The keys a user saved (favourites), oldest first. */
    public synchronized List<String> favourites(String email) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : users.get(email).getAsJsonArray("favourites")) out.add(e.getAsString());
        return out;
    }

    /** Purchase tokens recorded for a user. */
    public synchronized List<String> subscriptionTokens(String email) {
        return new ArrayList<>(subscriptionTokens.getOrDefault(email, new ArrayList<>()));
    }

    /** The channel order a user saved, or an empty list. */
    public synchronized List<String> channelOrder(String email) {
        return new ArrayList<>(channelOrders.getOrDefault(email, new ArrayList<>()));
    }

    /** The reset key last issued for an e-mail (the real server mails it), or null. */
    public synchronized String resetKeyFor(String email) {
        String found = null;
        for (Map.Entry<String, String> e : resetKeys.entrySet()) if (e.getValue().equals(email)) found = e.getKey();
        return found;
    }

    /** A fresh valid token for an existing user, as sign-in would give (null for an unknown user). */
    public synchronized String issueToken(String email) {
        if (!users.containsKey(email)) return null;
        String t = "tok-" + (++counter) + "-" + Integer.toHexString(email.hashCode());
        tokens.put(t, email);
        return t;
    }

    // ---- dispatch ----

    /** path is below /api/, e.g. "user/signin" or "main/menu/home". */
    synchronized JsonObject handle(String path, Map<String, String> p) {
        if (path.isEmpty()) return apiUrls();
        int slash = path.indexOf('/');
        String area = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        switch (area) {
            case "user": return user(rest, p);
            case "report": return report(rest, p);
            case "main": return main(rest, p);
            default: return fail(404, "Unknown address");
        }
    }

    private JsonObject apiUrls() {
        JsonObject o = ok("");
        o.addProperty("api_url", base + "/api/main/");
        o.addProperty("user_url", base + "/api/user/");
        o.addProperty("report_url", base + "/api/report/");
        return o;
    }

    // ---- accounts ----

    private JsonObject user(String rest, Map<String, String> p) {
        switch (rest) {
            case "signin": return signIn(p);
            case "signup": return signUp(p);
            case "facebook": return facebook(p);
            case "reset_pass": return resetKey(p);
            case "reset_pass_set": return resetSet(p);
            default: break;
        }
        JsonObject u = userOf(p);
        if (u == null) return loginRequired();
        String email = u.get("email").getAsString();
        switch (rest) {
            case "signout":
                tokens.remove(p.get("token"));
                return ok("Logged out");
            case "delete":
                users.remove(email);
                tokens.values().removeIf(email::equals);
                return ok("Account deleted");
            case "settings/info": return userInfo(u);
            case "settings/update": return changePassword(u, p);
            case "settings/channels_order": {
                List<String> order = new ArrayList<>();
                // items of the live list are keyed "live/<channel>/<hours>"
                for (String k : param(p, "channels").split(",")) {
                    String ch = k.startsWith("live/") ? k.split("/")[1] : k;
                    if (channelOf(ch) == null) return fail(400, "No such channel: " + k);
                    order.add(ch);
                }
                channelOrders.put(email, order);
                return ok("Order saved");
            }
            case "profiles/":
            case "profiles/add":
            case "profiles/edit":
            case "profiles/delete": return profiles(u, rest.substring("profiles/".length()), p);
            case "profiles/all_avatars": {
                JsonObject o = ok("");
                JsonArray list = new JsonArray();
                for (JsonElement c : avatars) {
                    JsonObject col = c.getAsJsonObject().deepCopy();
                    for (JsonElement a : col.getAsJsonArray("list")) {
                        JsonObject av = a.getAsJsonObject();
                        av.addProperty("avatar", url(av.get("avatar").getAsString()));
                    }
                    list.add(col);
                }
                o.add("avatars", list);
                return o;
            }
            case "profiles/update_epg_timezone": {
                JsonObject pr = profileOf(u, p.get("profile_key"));
                if (pr == null) return fail(404, "No such profile");
                String ult = param(p, "ult");
                if (!ult.equals("0") && !ult.equals("1")) return fail(400, "ult must be 0 or 1");
                pr.addProperty("ult", Integer.parseInt(ult));
                return ok("Time zone saved");
            }
            case "subscription/add": {
                String purchase = param(p, "purchase");
                JsonObject pj;
                try {
                    pj = JsonParser.parseString(purchase).getAsJsonObject();
                } catch (Exception e) {
                    return fail(400, "Bad purchase");
                }
                if (pj.get("token") == null || pj.get("token").getAsString().isEmpty()) return fail(400, "No purchase token");
                subscriptionTokens.computeIfAbsent(email, k -> new ArrayList<>()).add(pj.get("token").getAsString());
                u.addProperty("premium", 1);
                u.addProperty("subscription_method", "google");
                return ok("Subscription active");
            }
            default: return fail(404, "Unknown address");
        }
    }

    private JsonObject signIn(Map<String, String> p) {
        JsonObject u = users.get(param(p, "email").trim());
        if (u == null || !u.get("password").getAsString().equals(param(p, "password"))) {
            return fail(403, "Wrong e-mail or password");
        }
        return loginReply(u, "Welcome");
    }

    private JsonObject signUp(Map<String, String> p) {
        String email = param(p, "email").trim();
        String pass = param(p, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Invalid e-mail");
        if (users.containsKey(email)) return fail(409, "This e-mail is already registered");
        if (pass.length() < 5) return fail(400, "The password must have at least 5 characters");
        if (p.containsKey("password2") && !pass.equals(p.get("password2"))) return fail(400, "The passwords do not match");
        JsonObject u = new JsonObject();
        u.addProperty("email", email);
        u.addProperty("password", pass);
        u.addProperty("facebook_token", "");
        u.addProperty("premium", 0);
        u.addProperty("subscription_method", "");
        u.addProperty("landing_page", "menu/home");
        JsonArray profiles = new JsonArray();
        JsonObject pr = new JsonObject();
        pr.addProperty("id", "u" + (++counter));
        pr.addProperty("key", "p-" + counter);
        pr.addProperty("name", param(p, "name").isEmpty() ? email.substring(0, email.indexOf('@')) : param(p, "name"));
        pr.addProperty("avatar_id", "1");
        pr.addProperty("ult", 0);
        profiles.add(pr);
        u.add("profiles", profiles);
        u.add("favourites", new JsonArray());
        users.put(email, u);
        return loginReply(u, "Registration complete");
    }

    private JsonObject facebook(Map<String, String> p) {
        String fb = param(p, "fb_token");
        for (JsonObject u : users.values()) {
            if (!fb.isEmpty() && fb.equals(str(u, "facebook_token"))) {
                JsonObject o = loginReply(u, "Welcome");
                JsonObject info = new JsonObject();
                info.addProperty("email", u.get("email").getAsString());
                o.add("fb_user_info", info);
                return o;
            }
        }
        return fail(403, "No account is linked to this Facebook user");
    }

    private JsonObject loginReply(JsonObject u, String msg) {
        String email = u.get("email").getAsString();
        JsonObject o = ok(msg);
        o.addProperty("token", issueToken(email));
        o.addProperty("email", email);
        o.addProperty("login", email);
        o.addProperty("rk", "rk-" + Integer.toHexString(email.hashCode()));
        return o;
    }

    private JsonObject resetKey(Map<String, String> p) {
        String email = param(p, "email").trim();
        if (!users.containsKey(email)) return fail(404, "No account with this e-mail");
        String key = "K" + Integer.toHexString(email.hashCode() & 0xfff) + (++counter);
        resetKeys.values().removeIf(email::equals);
        resetKeys.put(key, email);
        return ok("A reset key was sent to " + email);
    }

    private JsonObject resetSet(Map<String, String> p) {
        String email = resetKeys.get(param(p, "key").trim());
        if (email == null || !users.containsKey(email)) return fail(403, "Invalid or used reset key");
        String pass = param(p, "password");
        if (pass.length() < 5) return fail(400, "The password must have at least 5 characters");
        if (!pass.equals(param(p, "password2"))) return fail(400, "The passwords do not match");
        resetKeys.remove(param(p, "key").trim());
        JsonObject u = users.get(email);
        u.addProperty("password", pass);
        return loginReply(u, "The password was changed");
    }

    private JsonObject changePassword(JsonObject u, Map<String, String> p) {
        if (!u.get("password").getAsString().equals(param(p, "old_password"))) return fail(403, "Wrong current password");
        String pass = param(p, "new_password");
        if (pass.length() < 5) return fail(400, "The password must have at least 5 characters");
        if (!pass.equals(param(p, "new_password2"))) return fail(400, "The passwords do not match");
        u.addProperty("password", pass);
        return ok("The password was changed");
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject d = new JsonObject();
        String email = u.get("email").getAsString();
        d.addProperty("email", email);
        d.addProperty("subscription_method", str(u, "subscription_method"));
        d.addProperty("intercom_hash_android", Integer.toHexString(("support" + email).hashCode()));
        d.addProperty("no_intercom", true);
        d.addProperty("rk", "rk-" + Integer.toHexString(email.hashCode()));
        d.addProperty("landing_page", str(u, "landing_page"));
        d.addProperty("premium", u.get("premium").getAsInt());
        d.add("profiles", profilesJson(u));
        JsonObject o = ok("");
        o.add("data", d);
        JsonObject site = menus.getAsJsonObject("site_settings").deepCopy();
        for (String k : site.keySet()) site.addProperty(k, url(site.get(k).getAsString()));
        o.add("site_settings", site);
        return o;
    }

    private JsonArray profilesJson(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("profiles")) {
            JsonObject pr = e.getAsJsonObject().deepCopy();
            pr.addProperty("user_id", u.get("email").getAsString());
            JsonObject av = avatar(str(pr, "avatar_id"));
            if (av != null) {
                pr.addProperty("avatar_key", str(av, "key"));
                pr.addProperty("avatar", url(str(av, "avatar")));
            }
            out.add(pr);
        }
        return out;
    }

    private JsonObject avatar(String id) {
        for (JsonElement c : avatars) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("list")) {
                if (str(a.getAsJsonObject(), "id").equals(id)) return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject profileOf(JsonObject u, String key) {
        for (JsonElement e : u.getAsJsonArray("profiles")) {
            if (str(e.getAsJsonObject(), "key").equals(key)) return e.getAsJsonObject();
        }
        return null;
    }

    /** action = add (name, avatar_id), edit (profile_key, name, avatar_id), delete (profile_key); none lists them. */
    private JsonObject profiles(JsonObject u, String action, Map<String, String> p) {
        if (action.isEmpty()) action = param(p, "action");
        JsonArray list = u.getAsJsonArray("profiles");
        String name = param(p, "name").trim();
        String avatarId = p.getOrDefault("avatar_id", "1");
        if (!action.isEmpty() && !action.equals("delete")) {
            if (name.isEmpty()) return fail(400, "The profile needs a name");
            if (avatar(avatarId) == null) return fail(400, "No such avatar");
        }
        switch (action) {
            case "add": {
                if (list.size() >= 5) return fail(400, "At most 5 profiles");
                JsonObject pr = new JsonObject();
                pr.addProperty("id", "n" + (++counter));
                pr.addProperty("key", "p-" + counter);
                pr.addProperty("name", name);
                pr.addProperty("avatar_id", avatarId);
                pr.addProperty("ult", 0);
                list.add(pr);
                break;
            }
            case "edit": {
                JsonObject pr = profileOf(u, p.get("profile_key"));
                if (pr == null) return fail(404, "No such profile");
                pr.addProperty("name", name);
                pr.addProperty("avatar_id", avatarId);
                break;
            }
            case "delete": {
                JsonObject pr = profileOf(u, p.get("profile_key"));
                if (pr == null) return fail(404, "No such profile");
                if (list.size() == 1) return fail(400, "The last profile can't be deleted");
                list.remove(pr);
                break;
            }
            case "": break;
            default: return fail(400, "Unknown action");
        }
        JsonObject o = ok(action.isEmpty() ? "" : "Profiles saved");
        o.add("profiles", profilesJson(u));
        return o;
    }

    /** The site's subscription page for a user's auto-login key (rk of the user info), or null. */
    synchronized String subscriptionPage(String key) {
        for (JsonObject u : users.values()) {
            String email = u.get("email").getAsString();
            if (!("rk-" + Integer.toHexString(email.hashCode())).equals(key)) continue;
            String plan = u.get("premium").getAsInt() == 1 ? "premium (" + str(u, "subscription_method") + ")" : "free";
            return "<html><body><h1>Subscription</h1><p>Key: " + key + "</p><p>Plan: " + plan + "</p></body></html>";
        }
        return null;
    }

    // ---- reports ----

    private JsonObject report(String rest, Map<String, String> p) {
        JsonObject u = userOf(p);
        if (u == null) return loginRequired();
        String email = u.get("email").getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("email", email);
        r.addProperty("profile_key", param(p, "profile_key"));
        if (rest.startsWith("report_playback/")) {
            String key = rest.substring("report_playback/".length());
            if (key.isEmpty()) return fail(400, "No video key");
            r.addProperty("key", key);
            r.addProperty("action", param(p, "action"));
            r.addProperty("position", intParam(p, "position", 0));
            r.addProperty("stream_started", param(p, "stream_started"));
            r.addProperty("at", System.currentTimeMillis() / 1000);
            playbackReports.add(r);
            positions.computeIfAbsent(email, k -> new LinkedHashMap<>()).remove(key);
            positions.get(email).put(key, r);
            return ok("");
        }
        if (rest.startsWith("report_profile_switch")) {
            r.addProperty("switch_type", param(p, "switch_type"));
            profileSwitchReports.add(r);
            return ok("");
        }
        return fail(404, "Unknown address");
    }

    /** Called by ApiServer for the YouTube deleted-video address. */
    synchronized JsonObject youtubeReport(Map<String, String> p) {
        String key = param(p, "key");
        if (key.isEmpty()) return fail(400, "No video key");
        youtubeReports.add(key);
        return ok("");
    }

    // ---- catalogue ----

    private JsonObject main(String rest, Map<String, String> p) {
        JsonObject u = userOf(p);
        if (u == null) return loginRequired();
        if (p.containsKey("action")) return favourite(u, rest, p);
        String[] s = rest.split("/");
        if (rest.equals("menu")) return drawer(u);
        if (rest.equals("menu/home")) return home(u);
        if (rest.startsWith("menu/home/") && s.length == 3) return homeRow(u, rest);
        if (rest.startsWith("menu/livetv_alternative")) return live(u, rest);
        if (rest.equals("menu/program_v2")) return epg(u, p);
        if (rest.startsWith("menu/tvguide")) return tvGuide(u, rest, p);
        if (rest.startsWith("menu/watchlist")) return watchlist(u);
        if (rest.startsWith("menu/category/") && s.length == 3) return category(u, s[2], p);
        if (rest.startsWith("menu/programlist/") && s.length >= 3) return programList(s[2], s.length > 3 ? s[3] : "0");
        if (menus.getAsJsonObject("sections").has(rest)) return sections(u, rest);
        if (rest.startsWith("search/")) return search(u, rest.substring("search/".length()));
        if (rest.startsWith("thumbs/")) return thumbnails(rest.substring("thumbs/".length()), p);
        if (s[0].equals("shows") && s.length == 2) return show(u, rest, p);
        if (s[0].equals("shows") && s.length == 3) return episodeVideo(u, rest);
        if (s[0].equals("live") && s.length >= 2) return liveVideo(u, s[1], s.length > 2 ? s[2] : "0");
        // a channel key alone (the programme guide's channel column) plays the channel live
        if (s.length == 1 && channelOf(rest) != null) return liveVideo(u, rest, "0");
        if (s[0].equals("epg") && s.length == 3) return programmeVideo(u, s[1], s[2]);
        if (s[0].equals("youtube") && s.length == 2) return youtubeVideo(u, rest);
        return fail(404, "Nothing found at " + rest);
    }

    private JsonObject drawer(JsonObject u) {
        JsonObject o = ok("");
        JsonArray menu = new JsonArray();
        for (JsonElement e : menus.getAsJsonArray("drawer")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.has("watchlist")) {
                m.remove("watchlist");
                JsonObject n = new JsonObject();
                n.addProperty("savedItemsCount", u.getAsJsonArray("favourites").size());
                m.add("notification", n);
            }
            menu.add(m);
        }
        o.add("menu", menu);
        return o;
    }

    private JsonObject home(JsonObject u) {
        JsonObject o = page("menu/home", "Home", "home");
        JsonArray rows = new JsonArray();
        for (JsonElement e : menus.getAsJsonArray("home")) {
            JsonObject def = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            switch (def.get("source").getAsString()) {
                case "shows":
                    for (JsonElement sh : shows) items.add(showItem(u, sh.getAsJsonObject()));
                    break;
                case "live":
                    for (JsonObject ch : orderedChannels(u)) items.add(channelItem(ch, 0));
                    break;
                case "youtube":
                    for (JsonElement y : youtube) items.add(youtubeItem(y.getAsJsonObject()));
                    break;
                case "continue":
                    List<JsonObject> watched = new ArrayList<>(positions.getOrDefault(u.get("email").getAsString(), new LinkedHashMap<>()).values());
                    for (int i = watched.size() - 1; i >= 0; i--) {
                        JsonObject it = continueItem(u, watched.get(i));
                        if (it != null) items.add(it);
                    }
                    break;
                default: break;
            }
            if (items.size() == 0) continue;
            JsonObject row = item(def.get("title").getAsString(), "menu/home/" + rows.size(), "category");
            row.addProperty("template", def.get("template").getAsString());
            row.add("items", items);
            rows.add(row);
        }
        o.add("items", rows);
        return o;
    }

    /** One home row as a page of its own ("view more"). */
    private JsonObject homeRow(JsonObject u, String key) {
        for (JsonElement e : home(u).getAsJsonArray("items")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "key").equals(key)) {
                JsonObject o = page(key, str(row, "title"), "category");
                o.add("items", row.get("items"));
                return o;
            }
        }
        return fail(404, "No such row");
    }

    private JsonObject sections(JsonObject u, String key) {
        JsonObject o = page(key, titleOfDrawer(key), "sectioned");
        JsonArray rows = new JsonArray();
        for (JsonElement c : menus.getAsJsonObject("sections").getAsJsonArray(key)) {
            String cat = c.getAsString();
            JsonObject row = item(categoryTitle(cat), "menu/category/" + cat, "category");
            row.addProperty("template", "usertop");
            JsonArray items = new JsonArray();
            for (JsonElement sh : shows) {
                if (str(sh.getAsJsonObject(), "category").equals(cat)) items.add(showItem(u, sh.getAsJsonObject()));
            }
            row.add("items", items);
            rows.add(row);
        }
        o.add("items", rows);
        return o;
    }

    private JsonObject category(JsonObject u, String cat, Map<String, String> p) {
        if (categoryTitle(cat) == null) return fail(404, "No such category");
        JsonObject o = page("menu/category/" + cat, categoryTitle(cat), "category");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement sh : shows) {
            if (str(sh.getAsJsonObject(), "category").equals(cat)) all.add(showItem(u, sh.getAsJsonObject()));
        }
        o.add("items", paged(all, p));
        return o;
    }

    /**
     * A show: its episodes, newest first; its seasons. A show with seasons is filtered on the
     * device, so its screen (no page asked) gets every episode; otherwise episodes come paged.
     */
    private JsonObject show(JsonObject u, String key, Map<String, String> p) {
        JsonObject sh = showOf(key);
        if (sh == null) return fail(404, "No such show");
        JsonObject o = page(key, str(sh, "title"), "show");
        o.addProperty("desc", str(sh, "desc"));
        o.addProperty("thumb", url("img/" + key.replace('/', '-') + ".png"));
        o.addProperty("is_saved", isSaved(u, key));
        o.addProperty("saveable", "show");
        JsonArray seasons = new JsonArray();
        for (int i = 1; i <= sh.get("seasons").getAsInt(); i++) {
            JsonObject season = new JsonObject();
            season.addProperty("title", "Season " + i);
            season.addProperty("season_number", Integer.toString(i));
            seasons.add(season);
        }
        JsonObject meta = meta(sh);
        meta.addProperty("show_meta", false);
        meta.add("seasons", seasons);
        o.add("meta_info", meta);
        List<JsonObject> eps = new ArrayList<>();
        for (int n = sh.get("episodes").getAsInt(); n >= 1; n--) eps.add(episodeItem(u, sh, n));
        o.add("items", seasons.size() > 0 && !p.containsKey("page") ? listOf(eps) : paged(eps, p));
        return o;
    }

    private static JsonArray listOf(List<JsonObject> all) {
        JsonArray out = new JsonArray();
        for (JsonObject o : all) out.add(o);
        return out;
    }

    private JsonArray paged(List<JsonObject> all, Map<String, String> p) {
        int page = Math.max(1, intParam(p, "page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) out.add(all.get(i));
        return out;
    }

    private JsonObject search(JsonObject u, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        JsonObject o = page("search/" + query, "Search", "search");
        JsonArray items = new JsonArray();
        if (q.length() >= 2) {
            for (JsonElement sh : shows) {
                JsonObject s = sh.getAsJsonObject();
                if ((str(s, "title") + " " + str(s, "desc")).toLowerCase(Locale.ROOT).contains(q)) items.add(showItem(u, s));
            }
            for (JsonElement ch : channels) {
                if (str(ch.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(q)) items.add(channelItem(ch.getAsJsonObject(), 0));
            }
            for (JsonElement y : youtube) {
                if (str(y.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(q)) items.add(youtubeItem(y.getAsJsonObject()));
            }
        }
        if (items.size() == 0) o.addProperty("msg", "Nothing found for \"" + query + "\"");
        o.add("items", items);
        o.add("menu", items);
        return o;
    }

    private JsonObject watchlist(JsonObject u) {
        JsonObject o = page("menu/watchlist/", "Моят списък", "sectioned");
        JsonArray showsRow = new JsonArray();
        JsonArray progRow = new JsonArray();
        for (JsonElement f : u.getAsJsonArray("favourites")) {
            String key = f.getAsString();
            JsonObject sh = showOf(key);
            if (sh != null) {
                showsRow.add(showItem(u, sh));
                continue;
            }
            String[] s = key.split("/");
            if (s.length == 3 && s[0].equals("epg")) {
                JsonObject prog = programmeAt(s[1], Long.parseLong(s[2]));
                if (prog != null) progRow.add(programmeItem(u, prog));
            }
        }
        JsonArray rows = new JsonArray();
        JsonObject r1 = item("Saved shows", "menu/watchlist/shows", "category");
        r1.addProperty("template", "usertop");
        r1.add("items", showsRow);
        rows.add(r1);
        JsonObject r2 = item("Saved from the TV guide", "menu/watchlist/tvguide", "category");
        r2.addProperty("template", "usertop");
        r2.add("items", progRow);
        rows.add(r2);
        o.add("items", rows);
        o.addProperty("savedItemsCount", u.getAsJsonArray("favourites").size());
        return o;
    }

    /**
     * add / remove / delete the item named by key in the user's favourites. An episode's heart is
     * posted to its show's path with the episode's key: the show is saved.
     */
    private JsonObject favourite(JsonObject u, String path, Map<String, String> p) {
        String key = showOf(param(p, "key")) == null && showOf(path) != null ? path : param(p, "key");
        String action = param(p, "action");
        if (key.isEmpty()) return fail(400, "No key");
        JsonArray fav = u.getAsJsonArray("favourites");
        String[] k = key.split("/");
        boolean known = showOf(key) != null
                || (k.length == 3 && k[0].equals("epg") && k[2].matches("\\d+") && programmeAt(k[1], Long.parseLong(k[2])) != null);
        switch (action) {
            case "add":
                if (!known) return fail(404, "Nothing to save at " + key);
                if (!isSaved(u, key)) fav.add(key);
                break;
            case "remove":
            case "delete":
                for (int i = fav.size() - 1; i >= 0; i--) if (fav.get(i).getAsString().equals(key)) fav.remove(i);
                break;
            default: return fail(400, "Unknown action");
        }
        JsonObject o = ok(action.equals("add") ? "Saved" : "Removed");
        o.addProperty("savedItemsCount", fav.size());
        return o;
    }

    // ---- live, EPG, TV guide ----

    /** Channels in the user's saved order, the rest after them in data order. */
    private List<JsonObject> orderedChannels(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (String k : channelOrders.getOrDefault(u.get("email").getAsString(), new ArrayList<>())) {
            JsonObject ch = channelOf(k);
            if (ch != null && !out.contains(ch)) out.add(ch);
        }
        for (JsonElement ch : channels) if (!out.contains(ch.getAsJsonObject())) out.add(ch.getAsJsonObject());
        return out;
    }

    private JsonObject live(JsonObject u, String rest) {
        int hours = 0;
        int at = rest.indexOf("/ts");
        if (at >= 0) {
            try {
                hours = Integer.parseInt(rest.substring(at + 3));
            } catch (NumberFormatException e) {
                return fail(404, "No such timeshift");
            }
        }
        int max = menus.get("timeshift_hours").getAsInt();
        if (hours < 0 || hours > max) return fail(400, "Timeshift goes back at most " + max + " hours");
        JsonObject o = page(rest, hours == 0 ? "Телевизия на живо" : "Телевизия -" + hours + " часа", "live_tv");
        JsonArray items = new JsonArray();
        for (JsonObject ch : orderedChannels(u)) items.add(channelItem(ch, hours));
        o.add("items", items);
        o.addProperty("timeshift_hours", max);
        return o;
    }

    /** EPG events of every channel that overlap [from, to) (unix seconds). */
    private JsonObject epg(JsonObject u, Map<String, String> p) {
        long now = nowSec();
        long from = longParam(p, "from", now - 86400);
        long to = longParam(p, "to", now + 86400);
        if (to <= from) return fail(400, "Empty time window");
        if (to - from > 7 * 86400) return fail(400, "The window is longer than 7 days");
        String only = param(p, "channel");
        boolean onlyFav = param(p, "only_favorites").equals("true");
        JsonObject o = ok("");
        o.addProperty("server_time", now);
        JsonArray menu = new JsonArray();
        for (JsonObject ch : orderedChannels(u)) {
            if (!only.isEmpty() && !only.equals(str(ch, "key"))) continue;
            JsonObject c = new JsonObject();
            c.addProperty("p", url(str(ch, "logo")));
            c.addProperty("t", str(ch, "title"));
            c.addProperty("k", str(ch, "key"));
            c.addProperty("c", ch.get("number").getAsString());
            c.addProperty("have_hd", ch.get("have_hd").getAsBoolean());
            c.addProperty("have_fhd", ch.get("have_fhd").getAsBoolean());
            JsonArray events = new JsonArray();
            for (JsonObject prog : programmes(ch, from, to)) {
                String key = "epg/" + str(ch, "key") + "/" + prog.get("start").getAsLong();
                if (onlyFav && !isSaved(u, key)) continue;
                JsonObject e = new JsonObject();
                e.addProperty("t", str(prog, "title") + "\n" + str(prog, "desc"));
                e.addProperty("k", key);
                e.addProperty("s", prog.get("start").getAsLong());
                e.addProperty("l", prog.get("end").getAsLong() - prog.get("start").getAsLong());
                e.addProperty("th", url("img/" + str(prog, "category") + ".png"));
                events.add(e);
            }
            c.add("s", events);
            menu.add(c);
        }
        // the last entry of the array is not a channel: it gives the window served
        JsonObject w = new JsonObject();
        w.addProperty("from", from);
        w.addProperty("to", to);
        menu.add(w);
        o.add("menu", menu);
        return o;
    }

    /** Seven days from today; tv filter "menu/tvguide/<channel>" or ".../all", category filter a category key. */
    private JsonObject tvGuide(JsonObject u, String rest, Map<String, String> p) {
        String tvFilter = param(p, "tv_filter");
        if (tvFilter.isEmpty()) tvFilter = rest.startsWith("menu/tvguide/") ? rest : "menu/tvguide/all";
        String channelKey = tvFilter.substring(tvFilter.lastIndexOf('/') + 1);
        if (!channelKey.equals("all") && channelOf(channelKey) == null) return fail(404, "No such channel");
        String cat = param(p, "cat_filter");
        if (!cat.isEmpty() && categoryTitle(cat) == null) return fail(404, "No such category");
        JsonObject m = item("TV guide", "menu/tvguide", "tvguide");
        m.addProperty("savedItemsCount", u.getAsJsonArray("favourites").size());
        JsonArray tvf = new JsonArray();
        tvf.add(filter("All channels", "menu/tvguide/all", "", "isSelectedTv", channelKey.equals("all"), "thumb"));
        for (JsonObject ch : orderedChannels(u)) {
            tvf.add(filter(str(ch, "title"), "menu/tvguide/" + str(ch, "key"), url(str(ch, "logo")), "isSelectedTv",
                    channelKey.equals(str(ch, "key")), "thumb"));
        }
        m.add("tv_filter", tvf);
        JsonArray cf = new JsonArray();
        cf.add(filter("All categories", "", "", "isSelectedCat", cat.isEmpty(), "cat_thumb"));
        for (JsonElement c : menus.getAsJsonArray("categories")) {
            String k = str(c.getAsJsonObject(), "key");
            cf.add(filter(str(c.getAsJsonObject(), "title"), k, url("img/" + k + ".png"), "isSelectedCat", cat.equals(k), "cat_thumb"));
        }
        m.add("cat_filter", cf);
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now(zone);
        for (int d = 0; d < 7; d++) {
            LocalDate day = today.plusDays(d);
            long from = day.atStartOfDay(zone).toEpochSecond();
            JsonObject dayItem = item(day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH),
                    "menu/tvguide/day/" + day, "day");
            dayItem.addProperty("date", day.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            dayItem.addProperty("date_start", from);
            JsonArray progs = new JsonArray();
            for (JsonObject ch : orderedChannels(u)) {
                if (!channelKey.equals("all") && !channelKey.equals(str(ch, "key"))) continue;
                for (JsonObject prog : programmesOf(ch, day)) {
                    if (!cat.isEmpty() && !cat.equals(str(prog, "category"))) continue;
                    progs.add(programmeItem(u, prog));
                }
            }
            dayItem.add("items", progs);
            days.add(dayItem);
        }
        m.add("tv_program", days);
        JsonObject o = ok("");
        o.add("menu", m);
        return o;
    }

    /** A channel's programmes for day offset d (0 = today, negative = past), days as filters. */
    private JsonObject programList(String channelKey, String dayOffset) {
        JsonObject ch = channelOf(channelKey);
        if (ch == null) return fail(404, "No such channel");
        int d;
        try {
            d = Integer.parseInt(dayOffset);
        } catch (NumberFormatException e) {
            return fail(404, "No such day");
        }
        LocalDate day = LocalDate.now(zone).plusDays(d);
        JsonObject o = page("menu/programlist/" + channelKey + "/" + d, str(ch, "title"), "programlist");
        JsonArray items = new JsonArray();
        for (JsonObject prog : programmesOf(ch, day)) {
            // The list reads "HH:mm Title": the local start time before the title.
            JsonObject item = programmeItem(null, prog);
            item.addProperty("title", clock(prog.get("start").getAsLong()) + " " + str(prog, "title"));
            items.add(item);
        }
        o.add("items", items);
        JsonArray filters = new JsonArray();
        for (int i = 0; i > -7; i--) {
            JsonObject f = new JsonObject();
            LocalDate fd = LocalDate.now(zone).plusDays(i);
            f.addProperty("title", i == 0 ? "Today" : fd.toString());
            f.addProperty("key", "menu/programlist/" + channelKey + "/" + i);
            filters.add(f);
        }
        o.add("filters", filters);
        return o;
    }

    /** The channel's programmes that start on the local day. */
    private List<JsonObject> programmesOf(JsonObject ch, LocalDate day) {
        long from = day.atStartOfDay(zone).toEpochSecond();
        List<JsonObject> out = programmes(ch, from, day.plusDays(1).atStartOfDay(zone).toEpochSecond());
        out.removeIf(prog -> prog.get("start").getAsLong() < from);
        return out;
    }

    /** Expands a channel's daily schedule into programmes overlapping [from, to). */
    private List<JsonObject> programmes(JsonObject ch, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray sched = ch.getAsJsonArray("schedule");
        LocalDate day = java.time.Instant.ofEpochSecond(from).atZone(zone).toLocalDate().minusDays(1);
        while (day.atStartOfDay(zone).toEpochSecond() < to) {
            for (int i = 0; i < sched.size(); i++) {
                JsonObject slot = sched.get(i).getAsJsonObject();
                long start = day.atTime(LocalTime.parse(str(slot, "at"))).atZone(zone).toEpochSecond();
                long end = i + 1 < sched.size()
                        ? day.atTime(LocalTime.parse(str(sched.get(i + 1).getAsJsonObject(), "at"))).atZone(zone).toEpochSecond()
                        : day.plusDays(1).atStartOfDay(zone).toEpochSecond();
                if (start < to && end > from) {
                    JsonObject prog = slot.deepCopy();
                    prog.addProperty("channel", str(ch, "key"));
                    prog.addProperty("start", start);
                    prog.addProperty("end", end);
                    out.add(prog);
                }
            }
            day = day.plusDays(1);
        }
        return out;
    }

    private JsonObject programmeAt(String channelKey, long start) {
        JsonObject ch = channelOf(channelKey);
        if (ch == null) return null;
        for (JsonObject prog : programmes(ch, start, start + 1)) {
            if (prog.get("start").getAsLong() == start) return prog;
        }
        return null;
    }

    // ---- videos ----

    private JsonObject episodeVideo(JsonObject u, String key) {
        JsonObject sh = showOf(key.substring(0, key.lastIndexOf('/')));
        int n;
        try {
            n = Integer.parseInt(key.substring(key.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (sh == null || n < 1 || n > sh.get("episodes").getAsInt()) return fail(404, "No such episode");
        if (sh.get("premium").getAsBoolean() && u.get("premium").getAsInt() != 1) return subscriptionRequired();
        JsonObject v = episodeItem(u, sh, n);
        JsonArray others = new JsonArray();
        for (int i = 1; i <= sh.get("episodes").getAsInt(); i++) if (i != n) others.add(episodeItem(u, sh, i));
        v.add("quick_lists", quickLists(u, quickList(str(sh, "title"), "episodes", others)));
        long from = 1_700_000_000L + n * 86_400L;
        return video(u, v, key, from, from + sh.get("length").getAsInt());
    }

    private JsonObject liveVideo(JsonObject u, String channelKey, String hoursBack) {
        JsonObject ch = channelOf(channelKey);
        int hours;
        try {
            hours = Integer.parseInt(hoursBack);
        } catch (NumberFormatException e) {
            hours = -1;
        }
        if (ch == null || hours < 0 || hours > menus.get("timeshift_hours").getAsInt()) return fail(404, "No such channel or timeshift");
        long at = nowSec() - hours * 3600L;
        JsonObject v = channelItem(ch, hours);
        v.add("quick_lists", quickLists(u, null));
        return video(u, v, "live/" + channelKey + "/" + hours, at, at + 3600);
    }

    private JsonObject programmeVideo(JsonObject u, String channelKey, String start) {
        JsonObject prog;
        try {
            prog = programmeAt(channelKey, Long.parseLong(start));
        } catch (NumberFormatException e) {
            prog = null;
        }
        if (prog == null) return fail(404, "No such programme");
        long s = prog.get("start").getAsLong();
        if (s > nowSec()) return fail(400, "This programme has not started yet");
        JsonObject v = programmeItem(u, prog);
        // the channel's programmes of the day; the player finds the playing one by time_from and title
        JsonObject ch = channelOf(channelKey);
        LocalDate day = java.time.Instant.ofEpochSecond(s).atZone(zone).toLocalDate();
        JsonArray progs = new JsonArray();
        for (JsonObject other : programmesOf(ch, day)) {
            JsonObject o = programmeItem(u, other);
            o.addProperty("time_from", other.get("start").getAsLong());
            progs.add(o);
        }
        v.add("quick_lists", quickLists(u, quickList(str(ch, "title"), "program", progs)));
        return video(u, v, "epg/" + channelKey + "/" + start, s, prog.get("end").getAsLong());
    }

    private JsonObject youtubeVideo(JsonObject u, String key) {
        for (JsonElement y : youtube) {
            JsonObject yo = y.getAsJsonObject();
            if (str(yo, "key").equals(key)) {
                JsonObject v = youtubeItem(yo);
                v.addProperty("type", "item");
                v.addProperty("tracking_key", key);
                v.addProperty("video_key", key);
                v.addProperty("resume_time_sec", resume(u, key));
                // the list the player goes on with when this video ends
                JsonArray items = new JsonArray();
                for (JsonElement z : youtube) items.add(youtubeItem(z.getAsJsonObject()));
                v.add("items", items);
                v.addProperty("status", 200);
                return v;
            }
        }
        return fail(404, "No such video");
    }

    /** The rows shown under the TV player: the given row (if any), then the live channels. */
    private JsonArray quickLists(JsonObject u, JsonObject first) {
        JsonArray rows = new JsonArray();
        if (first != null) rows.add(first);
        JsonArray live = new JsonArray();
        for (JsonObject ch : orderedChannels(u)) live.add(channelItem(ch, 0));
        rows.add(quickList(titleOfDrawer("menu/livetv_alternative/ts0"), "live_tv", live));
        return rows;
    }

    private static JsonObject quickList(String title, String template, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("template", template);
        o.add("items", items);
        return o;
    }

    /** The item of a playable video: key is the HLS playlist, with resume position and seek-bar thumbnails. */
    private JsonObject video(JsonObject u, JsonObject v, String trackingKey, long from, long to) {
        v.addProperty("status", 200);
        v.addProperty("type", "item");
        v.addProperty("page_type", "video");
        v.addProperty("source", "video");
        v.addProperty("key", base + "/hls/" + trackingKey + "/index.m3u8");
        v.addProperty("tracking_key", trackingKey);
        v.addProperty("video_key", trackingKey);
        v.addProperty("time_from", from);
        v.addProperty("time_to", to);
        v.addProperty("time_offset_fix", 0);
        v.addProperty("resume_time_sec", resume(u, trackingKey));
        v.addProperty("screenshot_url", base + "/api/main/thumbs/" + trackingKey.replace('/', '~'));
        JsonArray drifts = new JsonArray();
        v.add("drifts", drifts);
        JsonArray adverts = new JsonArray();
        v.add("adv", adverts);
        // seek-bar blobs: two blobs of frames, one frame every 10 s, indexed by 600-s buckets
        JsonObject blobs = new JsonObject();
        for (int b = 1; b <= 2; b++) {
            JsonObject blob = new JsonObject();
            blob.addProperty("url_low", base + "/blob/" + b);
            blob.addProperty("url_high", base + "/blob/" + b + "?q=high");
            blobs.add(Integer.toString(b), blob);
        }
        v.add("blobs", blobs);
        JsonObject screenDt = new JsonObject();
        int frame = 0;
        for (long t = from - from % 10; t < Math.min(to, from + 1200); t += 10, frame++) {
            String bucket = Long.toString(t / 600);
            if (!screenDt.has(bucket)) screenDt.add(bucket, new JsonArray());
            JsonObject info = new JsonObject();
            info.addProperty("bid", frame < 60 ? 1 : 2);
            info.addProperty("dt", t);
            info.addProperty("posl", (frame % 60) * ApiServer.FRAME.length);
            info.addProperty("posh", (frame % 60) * ApiServer.FRAME.length);
            screenDt.getAsJsonArray(bucket).add(info);
        }
        v.add("screen_dt", screenDt);
        return v;
    }

    /** Screenshots around "from" (seconds of the video clock), one sheet every 30 s over 10 minutes. */
    private JsonObject thumbnails(String escapedKey, Map<String, String> p) {
        int from = intParam(p, "from", -1);
        if (from < 0) return fail(400, "No time");
        JsonObject o = ok("");
        JsonArray list = new JsonArray();
        for (int t = from; t < from + 600; t += 30) {
            JsonObject th = new JsonObject();
            th.addProperty("dt_start", t);
            th.addProperty("drift", 0);
            th.addProperty("img", base + "/img/shot-" + escapedKey + "-" + t + ".png");
            th.addProperty("img_t", base + "/img/sheet-" + escapedKey + "-" + t + ".png");
            list.add(th);
        }
        o.add("thumbnails", list);
        return o;
    }

    private int resume(JsonObject u, String trackingKey) {
        JsonObject r = positions.getOrDefault(u.get("email").getAsString(), new HashMap<>()).get(trackingKey);
        return r == null || r.get("action").getAsString().equals("end") ? 0 : r.get("position").getAsInt();
    }

    // ---- item builders ----

    private JsonObject item(String title, String key, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("key", key);
        o.addProperty("type", type);
        return o;
    }

    private JsonObject showItem(JsonObject u, JsonObject sh) {
        String key = str(sh, "key");
        JsonObject o = item(str(sh, "title"), key, "show");
        o.addProperty("desc", str(sh, "desc"));
        o.addProperty("thumb", url("img/" + key.replace('/', '-') + ".png"));
        o.addProperty("page_type", "");
        o.addProperty("saveable", "show");
        o.addProperty("is_saved", isSaved(u, key));
        o.addProperty("category", str(sh, "category"));
        o.add("meta_info", meta(sh));
        return o;
    }

    /** The overlay info of a show (shown on click in grids). */
    private JsonObject meta(JsonObject sh) {
        JsonObject m = new JsonObject();
        m.addProperty("category_title", categoryTitle(str(sh, "category")));
        m.addProperty("title", str(sh, "title"));
        m.addProperty("desc_long", str(sh, "desc"));
        m.addProperty("desc_compilation", sh.get("episodes").getAsInt() + " episodes");
        m.addProperty("poster_horizontal", url("img/" + str(sh, "key").replace('/', '-') + "-poster.png"));
        m.addProperty("show_meta", true);
        return m;
    }

    private JsonObject episodeItem(JsonObject u, JsonObject sh, int n) {
        String key = str(sh, "key") + "/" + n;
        int seasons = sh.get("seasons").getAsInt();
        int perSeason = seasons == 0 ? 0 : (sh.get("episodes").getAsInt() + seasons - 1) / seasons;
        JsonObject o = item(str(sh, "title") + " - episode " + n, key, "episode");
        o.addProperty("desc", str(sh, "desc"));
        o.addProperty("thumb", url("img/" + key.replace('/', '-') + ".png"));
        o.addProperty("page_type", "video");
        o.addProperty("saveable", "show");
        o.addProperty("is_saved", isSaved(u, str(sh, "key")));
        if (seasons > 0) o.addProperty("season_number", Integer.toString((n - 1) / perSeason + 1));
        int every = sh.get("repeat_every").getAsInt();
        o.addProperty("repeat", every > 0 && n % every == 0);
        o.addProperty("duration", sh.get("length").getAsInt());
        return o;
    }

    private JsonObject channelItem(JsonObject ch, int hoursBack) {
        long at = nowSec() - hoursBack * 3600L;
        JsonObject now = null;
        for (JsonObject prog : programmes(ch, at, at + 1)) now = prog;
        JsonObject o = item(str(ch, "title"), "live/" + str(ch, "key") + "/" + hoursBack, "live");
        o.addProperty("page_type", "video");
        o.addProperty("thumb", url(str(ch, "logo")));
        o.addProperty("tv_thumb", url(str(ch, "logo")));
        o.addProperty("channel", str(ch, "key"));
        o.addProperty("have_hd", ch.get("have_hd").getAsBoolean());
        if (now != null) {
            // The live cells read a time line and the programme's title from desc.
            long start = now.get("start").getAsLong(), end = now.get("end").getAsLong();
            o.addProperty("desc", clock(start) + " - " + clock(end) + "\n" + str(now, "title"));
            o.addProperty("progress", (int) ((at - start) * 100 / Math.max(1, end - start)));
            o.addProperty("start_time", now.get("start").getAsLong());
            o.addProperty("end_time", now.get("end").getAsLong());
        }
        return o;
    }

    private String clock(long sec) {
        return java.time.Instant.ofEpochSecond(sec).atZone(zone).toLocalTime().toString();
    }

    private JsonObject programmeItem(JsonObject u, JsonObject prog) {
        String key = "epg/" + str(prog, "channel") + "/" + prog.get("start").getAsLong();
        JsonObject o = item(str(prog, "title"), key, "programme");
        o.addProperty("desc", str(prog, "desc"));
        o.addProperty("thumb", url("img/" + str(prog, "category") + ".png"));
        o.addProperty("page_type", "video");
        o.addProperty("saveable", "tvguide");
        o.addProperty("is_saved", u != null && isSaved(u, key));
        o.addProperty("start_time", prog.get("start").getAsLong());
        o.addProperty("date_start", prog.get("start").getAsLong());
        o.addProperty("time_start", java.time.Instant.ofEpochSecond(prog.get("start").getAsLong()).atZone(zone).toLocalTime().toString());
        o.addProperty("end_time", prog.get("end").getAsLong());
        o.addProperty("channel", str(prog, "channel"));
        o.addProperty("category", str(prog, "category"));
        return o;
    }

    private JsonObject youtubeItem(JsonObject y) {
        JsonObject o = item(str(y, "title"), str(y, "key"), "youtube");
        o.addProperty("desc", str(y, "desc"));
        o.addProperty("page_type", "video");
        o.addProperty("source", str(y, "source"));
        o.addProperty("video_id", str(y, "video_id"));
        o.addProperty("time_from", y.get("published").getAsLong());
        o.addProperty("cat_title", "YouTube");
        o.addProperty("thumb", url("img/" + str(y, "key").replace('/', '-') + ".png"));
        return o;
    }

    /** A continue-watching entry from the last playback report of a video; none once it was watched to its end. */
    private JsonObject continueItem(JsonObject u, JsonObject report) {
        if (report.get("action").getAsString().equals("end")) return null;
        String key = report.get("key").getAsString();
        JsonObject v = main(key, tokenParams(u));
        if (v.get("status").getAsInt() != 200 || !v.has("time_from")) return null;
        long from = v.get("time_from").getAsLong();
        long to = v.get("time_to").getAsLong();
        JsonObject o = item(str(v, "title"), key, "continue");
        o.addProperty("thumb", str(v, "thumb"));
        o.addProperty("page_type", "video");
        o.addProperty("video_key", key);
        o.addProperty("time_from", from);
        o.addProperty("time_to", to);
        o.addProperty("percent_watched", (int) Math.min(100, report.get("position").getAsLong() * 100 / Math.max(1, to - from)));
        o.addProperty("last_watched_time", report.get("at").getAsLong());
        return o;
    }

    private Map<String, String> tokenParams(JsonObject u) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(u.get("email").getAsString())) m.put("token", e.getKey());
        }
        return m;
    }

    private JsonObject filter(String title, String key, String thumb, String flag, boolean selected, String thumbKey) {
        JsonObject f = new JsonObject();
        f.addProperty("title", title);
        f.addProperty("key", key);
        f.addProperty("type", "filter");
        f.addProperty(thumbKey, thumb);
        f.addProperty(flag, selected);
        return f;
    }

    /** A page reply: status 200 and the fields of the item that heads it. */
    private JsonObject page(String key, String title, String type) {
        JsonObject o = item(title, key, type);
        o.addProperty("status", 200);
        o.addProperty("msg", "");
        o.addProperty("title_prev", title);
        return o;
    }

    // ---- helpers ----

    private JsonObject userOf(Map<String, String> p) {
        String email = tokens.get(param(p, "token"));
        return email == null ? null : users.get(email);
    }

    private boolean isSaved(JsonObject u, String key) {
        for (JsonElement f : u.getAsJsonArray("favourites")) if (f.getAsString().equals(key)) return true;
        return false;
    }

    private JsonObject showOf(String key) {
        for (JsonElement sh : shows) if (str(sh.getAsJsonObject(), "key").equals(key)) return sh.getAsJsonObject();
        return null;
    }

    private JsonObject channelOf(String key) {
        for (JsonElement ch : channels) if (str(ch.getAsJsonObject(), "key").equals(key)) return ch.getAsJsonObject();
        return null;
    }

    private String categoryTitle(String cat) {
        for (JsonElement c : menus.getAsJsonArray("categories")) {
            if (str(c.getAsJsonObject(), "key").equals(cat)) return str(c.getAsJsonObject(), "title");
        }
        return null;
    }

    private String titleOfDrawer(String key) {
        for (JsonElement e : menus.getAsJsonArray("drawer")) {
            if (str(e.getAsJsonObject(), "key").equals(key)) return str(e.getAsJsonObject(), "title");
        }
        return key;
    }

    private String url(String relative) {
        return relative.isEmpty() || relative.startsWith("http") ? relative : base + "/" + relative;
    }

    private static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.addProperty("error", true);
        return o;
    }

    private static JsonObject loginRequired() {
        JsonObject o = fail(401, "Please log in");
        o.addProperty("login_required", true);
        return o;
    }

    private static JsonObject subscriptionRequired() {
        JsonObject o = fail(402, "A subscription is needed for this video");
        o.addProperty("subscription_required", true);
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static String param(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static int intParam(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(param(p, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long longParam(Map<String, String> p, String k, long def) {
        try {
            return Long.parseLong(param(p, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
