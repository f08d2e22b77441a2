// Stand-in for the app's backend: per-profile data, downloads, purchases (rentals, plans, coupons), sharing, push tokens, analytics.
package stub.api;

import static stub.api.StubRequest.err;
import static stub.api.StubRequest.obj;
import static stub.api.StubRequest.ok;
import static stub.api.StubRequest.or;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import stub.api.StubContent.Episode;
import stub.api.StubContent.Rental;
import stub.api.StubState.Playlist;
import stub.api.StubState.Profile;
import stub.api.StubState.User;

final class StubUserRoutes {
    private static final List<String> REACTIONS = List.of("like", "dislike", "love", "care", "angry", "sad", "smile", "laugh");
    private final ApiStub stub;
    private final StubContent c;
    private final StubState st;

    StubUserRoutes(ApiStub stub) { this.stub = stub; this.c = stub.content; this.st = stub.state; }

    void register() {
        // profile-scoped: a profile token, or a main token for the primary profile
        forProfile("GET endpoint/channel_users/favorite_shows", (r, p) -> obj("data", views(r, p).shows(r.page(p.favShows.stream().map(c::show)
                .filter(s -> s != null && s.radio() == r.p("is_radio").equals("1")).toList(), "page", 30))));
        forProfile("POST endpoint/channel_users/favorite_shows", this::toggleFavourite);
        forProfile("GET endpoint/channel_users/watch_history", (r, p) -> {
            List<Episode> list = new ArrayList<>();
            for (String id : p.resume.keySet()) if (c.episode(id) != null) list.add(0, c.episode(id));   // newest first
            return obj("data", views(r, p).videos(r.page(list, "page", 30)));
        });
        forProfile("POST endpoint/channel_users/remove_video_from_watch_history",
                (r, p) -> p.resume.remove(r.p("video_id")) == null ? err("VIDEO_NOT_FOUND") : ok("message", "REMOVED"));
        forProfile("POST endpoint/channel_users/hide_from_resume_watching", (r, p) -> { p.hiddenShows.add(r.p("show_id")); return ok("message", "HIDDEN"); });
        forProfile("GET endpoint/users_playlists/playlists", this::playlists);
        forProfile("GET endpoint/users_playlists/playlist_details", (r, p) -> {
            Playlist pl = playlist(p, r.p("playlist_id"), r.p("uuid"));
            return pl == null ? err("PLAYLIST_NOT_FOUND") : ok("data", views(r, p).playlist(pl, true));
        });
        forProfile("POST endpoint/users_playlists/add_playlist", this::createPlaylist);
        forPlaylist("POST endpoint/users_playlists/edit_playlist", (r, p, pl) -> { pl.title = or(r.p("title").trim(), pl.title); return ok("message", "PLAYLIST_UPDATED"); });
        forPlaylist("POST endpoint/users_playlists/delete_playlist", (r, p, pl) -> { p.playlists.remove(pl); return ok("message", "PLAYLIST_DELETED"); });
        forPlaylist("POST endpoint/users_playlists/add_media_item", (r, p, pl) -> {
            String id = r.p("media_item_id");
            if (c.episode(id) == null) return err("ITEM_NOT_FOUND");
            if (pl.items.contains(id)) return err("ITEM_ALREADY_EXIST");
            pl.items.add(id);
            return ok("details", List.of("ITEM_ADDED"));
        });
        forPlaylist("POST endpoint/users_playlists/delete_media_item",
                (r, p, pl) -> pl.items.remove(r.p("media_item_id")) ? ok("details", List.of("ITEM_DELETED")) : err("ITEM_NOT_FOUND"));
        forProfile("POST endpoint/show_reactions/react", this::react);
        forProfile("POST endpoint/channel_user_reminders/remind_me", this::remind);
        forProfile("POST endpoint/channel_user_reminders/delete_reminder",
                (r, p) -> p.reminders.remove(r.p("reminder_id")) == null ? err("REMINDER_NOT_FOUND") : ok("message", "REMINDER_DELETED"));
        // downloads: top-level DownloadDTO answers
        stub.route("POST endpoint/download_handler/request_download_content", r -> downloads(r, p -> requestDownload(r, p)));
        stub.route("GET endpoint/download_handler/get_active_downloads", r -> downloads(r, p -> obj("active_downloads", p.downloads.values().stream()
                .map(d -> obj("download_id", d.id, "id", d.contentId, "status", "active", "expiry_date", d.expiry)).toList())));
        stub.route("GET endpoint/download_handler/downloads_quota", r -> downloads(r, p -> obj("max_quota", String.valueOf(c.limits.download_quota),
                "used_quota", String.valueOf(p.downloads.size()))));
        stub.route("POST endpoint/download_handler/cancel_downloaded_content", r -> downloads(r,
                p -> p.downloads.remove(r.p("download_id")) == null ? obj("error", "DOWNLOAD_NOT_FOUND") : obj()));
        // rentals, plans, coupons: the account
        stub.route("GET endpoint/rentals/list", this::rentals);
        stub.route("GET endpoint/rentals/history", this::rentalHistory);
        stub.route("POST endpoint/rentals/handle_in_app_purchase", this::inAppPurchase);
        stub.route("GET endpoint/subscriptions/list_available_plans", r -> obj("data", views(r).map(c.plans, pl -> views(r).plan(pl))));
        stub.route("GET endpoint/subscriptions/list_user_plans", r -> obj("data", subs(r, true)));
        stub.route("GET endpoint/coupons/history", r -> obj("online_user", subs(r, false)));
        stub.route("POST endpoint/subscriptions/unique_subscribe", r -> subscribe(r, false));
        stub.route("POST endpoint/subscriptions/claim_subscription", r -> subscribe(r, true));
        stub.route("POST endpoint/coupons/activate_coupon", this::activateCoupon);
        // sharing, push tokens, announcement clicks
        stub.route("POST endpoint/shorten_url/generate", this::share);
        stub.route("POST endpoint/devices_tokens/insert_token", r -> pushToken(r, true));
        stub.route("POST endpoint/devices_tokens/delete_token", r -> pushToken(r, false));
        stub.route("POST endpoint/announcements/increment_announcement_clicks", r -> {
            st.announcementClicks.merge(r.p("id"), 1, Integer::sum);
            return ok("message", "CLICK_COUNTED");
        });
        // analytics (the resume paths also exist under MangoApi)
        stub.route("POST nand/setResumePosition", r -> resume(r.p("video_id"), r.p("channel_userid"), r.p("position"), null));
        stub.route("POST nand", r -> r.p("scope").equals("audio") && r.p("action").equals("setResumePosition")
                ? resume(r.p("audio_id"), r.p("channel_userid"), r.p("position"), null)
                : r.p("scope").equals("player") && r.p("action").equals("completionrate")
                ? resume(r.p("videoid"), r.p("channel_userid"), r.p("paused"), r.p("is_completed").equals("Yes")) : err("UNKNOWN_ACTION"));
        stub.route("POST crosssitestats/UpdateOnline", this::updateOnline);
        stub.route("POST endpoint/auth/watching", this::watching);
    }

    interface PlaylistRoute { Object apply(StubRequest r, Profile p, Playlist pl); }

    private void forProfile(String key, BiFunction<StubRequest, Profile, Object> h) {
        stub.route(key, r -> { Profile p = st.profile(r.token()); return p == null ? err("INVALID_TOKEN") : h.apply(r, p); });
    }

    private void forPlaylist(String key, PlaylistRoute h) {
        forProfile(key, (r, p) -> { Playlist pl = playlist(p, r.p("playlist_id"), ""); return pl == null ? err("PLAYLIST_NOT_FOUND") : h.apply(r, p, pl); });
    }

    private StubViews views(StubRequest r) { return new StubViews(c, st, r, st.profile(r.token())); }
    private StubViews views(StubRequest r, Profile p) { return new StubViews(c, st, r, p); }

    /** The account of a main or profile token. */
    private User account(StubRequest r) {
        StubState.Token t = st.live(r.token());
        return t == null || t.kind.equals("LIMITED") ? null : t.user;
    }

    // ---- favourites, playlists, reactions, reminders

    private Object toggleFavourite(StubRequest r, Profile p) {
        String show = r.p("category_id"), id = show.isEmpty() ? r.p("video_id") : show;
        if (show.isEmpty() ? c.episode(id) == null : c.show(id) == null) return err("ITEM_NOT_FOUND");
        Set<String> set = show.isEmpty() ? p.favVideos : p.favShows;
        if (set.remove(id)) return ok("message", "REMOVED");
        set.add(id);
        return ok("message", "ADDED");
    }

    private Object playlists(StubRequest r, Profile p) {
        String type = r.p("type"), item = r.p("item_id");
        StubViews v = views(r, p);
        List<Object> out = new ArrayList<>();
        for (Playlist pl : p.playlists)
            if (type.isEmpty() || pl.type.equals(type)) {
                Map<String, Object> m = v.playlist(pl, false);
                m.put("is_in_playlist", !item.isEmpty() && pl.items.contains(item) ? "yes" : "no");
                out.add(m);
            }
        return obj("data", r.page(out, "page", 15));
    }

    private Playlist playlist(Profile p, String id, String uuid) {
        for (Playlist pl : p.playlists) if (pl.id.equals(id) || !uuid.isEmpty() && pl.uuid.equals(uuid)) return pl;
        return null;
    }

    private Object createPlaylist(StubRequest r, Profile p) {
        if (p.playlists.size() >= c.limits.playlists) return err("MAX_PLAYLIST_REACHED");
        if (r.p("title").trim().isEmpty()) return err("TITLE_REQUIRED");
        Playlist pl = new Playlist();
        pl.id = st.nextId("pl");
        pl.uuid = StubState.randomToken().substring(0, 32);
        pl.title = r.p("title").trim();
        pl.type = r.p("type").equals("audios") ? "audios" : "videos";
        pl.created = StubState.now();
        for (String id : r.p("media_item_ids").split(",")) if (c.episode(id.trim()) != null && !pl.items.contains(id.trim())) pl.items.add(id.trim());
        p.playlists.add(pl);
        return ok("message", "PLAYLIST_CREATED", "data", views(r, p).playlist(pl, false));
    }

    /** A reaction on a season (or show); the same type again takes it back. */
    private Object react(StubRequest r, Profile p) {
        String id = r.p("id"), type = r.p("type");
        if (!REACTIONS.contains(type)) return err("INVALID_REACTION");
        if (c.season(id) == null && c.show(id) == null) return err("ITEM_NOT_FOUND");
        if (type.equals(p.reactions.get(id))) { p.reactions.remove(id); return ok("message", "REACTION_REMOVED"); }
        p.reactions.put(id, type);
        return ok("message", "REACTION_ADDED");
    }

    private Object remind(StubRequest r, Profile p) {
        String scheduleId = r.p("schedule_id");
        StubViews.Event ev = scheduleId.startsWith("ev_") ? views(r, p).event(scheduleId) : null;
        if (ev == null) return err("SCHEDULE_NOT_FOUND");
        if (!ev.start.isAfter(LocalDateTime.now())) return err("EVENT_ALREADY_STARTED");
        for (Map.Entry<String, String> e : p.reminders.entrySet()) if (e.getValue().equals(scheduleId)) return ok("data", obj("reminder_id", e.getKey()));
        String id = st.nextId("r");
        p.reminders.put(id, scheduleId);
        return ok("message", "REMINDER_ADDED", "data", obj("reminder_id", id));
    }

    // ---- downloads

    private Object downloads(StubRequest r, Function<Profile, Object> f) {
        Profile p = st.profile(r.token());
        if (p == null) return obj("error", "INVALID_TOKEN");
        String now = StubState.now();
        p.downloads.values().removeIf(d -> d.expiry.compareTo(now) <= 0);
        return f.apply(p);
    }

    private Object requestDownload(StubRequest r, Profile p) {
        Episode e = c.episode(r.p("content_id"));
        if (e == null || c.isAudio(e)) return obj("error", "CONTENT_NOT_FOUND");
        StubViews v = views(r, p);
        if (!e.download) return obj("error", "DOWNLOAD_NOT_ALLOWED");
        if (c.showOf(e).premium() && st.activeSub(p.user) == null) return obj("error", "SUBSCRIPTION_REQUIRED");
        if (v.locked(v.rentalOf(e))) return obj("error", "RENTAL_REQUIRED");
        StubState.Download d = p.downloads.values().stream().filter(x -> x.contentId.equals(e.id)).findFirst().orElse(null);
        if (d == null) {
            if (p.downloads.size() >= c.limits.download_quota) return obj("error", "DOWNLOAD_QUOTA_EXCEEDED");
            d = new StubState.Download();
            d.id = st.nextId("dl");
            d.contentId = e.id;
            d.expiry = StubState.at(LocalDateTime.now().plusDays(c.limits.download_days));
            p.downloads.put(d.id, d);
        }
        return obj("download_id", d.id, "id", e.id, "expiry_date", d.expiry,
                "bitrates_urls", obj("360", r.media("dl/" + d.id + "_360.mp4"), "720", r.media("dl/" + d.id + "_720.mp4")));
    }

    // ---- rentals

    private Object rentals(StubRequest r) {
        StubViews v = views(r);
        String type = r.p("item_type"), order = r.p("order_type");
        List<Rental> list = new ArrayList<>(c.rentals.stream().filter(x -> type.isEmpty() || x.item_type.equals(type)).toList());
        if (order.equals("latest_added")) Collections.reverse(list);
        if (order.equals("low_to_high")) list.sort(Comparator.comparingDouble(x -> Double.parseDouble(x.price)));
        if (order.equals("most_rented")) list.sort(Comparator.comparingLong(x -> -st.orders.stream().filter(o -> o.rentalId.equals(x.id)).count()));
        return obj("data", obj("rentals", v.map(r.page(list, "page", 12), v::rentInfo)));
    }

    private Object rentalHistory(StubRequest r) {
        User u = account(r);
        if (u == null) return err("INVALID_TOKEN");
        StubViews v = views(r);
        String now = StubState.now(), type = r.p("item_type");
        List<Object> out = new ArrayList<>();
        for (StubState.RentalOrder o : st.orders)
            if (o.user == u && (!r.p("status").equals("active") || o.end.compareTo(now) > 0) && (type.isEmpty() || o.itemType.equals(type))) {
                Map<String, Object> m = v.rentInfo(c.rental(o.rentalId));
                m.putAll(obj("is_rented", o.end.compareTo(now) > 0 ? "yes" : "no", "from_date", o.start, "to_date", o.end));
                out.add(0, m);
            }
        return obj("data", obj("rentals", r.page(out, "page", 12)));
    }

    private static Map<String, Object> refused(String code) { return obj("success", "false", "error", code, "details", List.of(code)); }

    /** A store rental purchase: granted only when the test-set StoreVerifier accepts the purchase token. */
    private Object inAppPurchase(StubRequest r) {
        User u = account(r);
        if (u == null) return refused("INVALID_TOKEN");
        Rental rent = c.rental(r.p("items[0][product_id]"));
        if (rent == null) rent = c.rentalFor(r.p("items[0][item_type]"), r.p("items[0][item_id]"));
        if (rent == null) return refused("RENTAL_NOT_FOUND");
        String tx = r.p("items[0][transaction_id]");
        StubState.RentalOrder o = st.orders.stream().filter(x -> x.user == u && !tx.isEmpty() && x.transactionId.equals(tx)).findFirst().orElse(null);
        if (o == null) {
            if (tx.isEmpty() || !stub.verifier.isPaid(rent.android_package_id, tx)) return refused("PURCHASE_NOT_VERIFIED");
            o = new StubState.RentalOrder();
            o.id = st.nextId("o");
            o.user = u;
            o.rentalId = rent.id;
            o.itemId = rent.item_id;
            o.itemType = rent.item_type;
            o.transactionId = tx;
            o.start = StubState.now();
            o.end = StubState.at(LocalDateTime.now().plusHours(rent.hours));
            o.price = or(r.p("price"), rent.price);
            o.currency = or(r.p("currency"), rent.currency);
            o.country = r.p("country_code");
            st.orders.add(o);
        }
        Map<String, Object> order = obj("rental_order_id", o.id, "country_code", o.country, "firstname", u.firstname, "lastname", u.lastname,
                "price", o.price, "currency", o.currency, "correlator_id", tx, "payment_gateway", or(r.p("payment_gateway"), "Android Store"),
                "payment_method", or(r.p("payment_method"), "store"), "rental_product_id", rent.id, "rental_item_id", rent.id,
                "item_id", o.itemId, "item_type", o.itemType, "rental_start_at", o.start, "rental_end_at", o.end);
        order.putAll(views(r).rentedTitles(o.itemId));
        order.put("show_is_radio", order.remove("is_radio"));
        order.put("channel_is_radio", StubViews.b(c.channel(o.itemId) != null && c.channel(o.itemId).radio()));
        return obj("success", "true", "message", "RENTED", "data", obj("rental_orders", List.of(order)));
    }

    // ---- subscriptions and coupons

    private List<Object> subs(StubRequest r, boolean activeOnly) {
        User u = account(r);
        List<Object> out = new ArrayList<>();
        String now = StubState.now();
        if (u != null) for (StubState.Sub s : st.subs) if (s.user == u && (!activeOnly || s.end.compareTo(now) > 0)) out.add(views(r).activeSub(s));
        return out;
    }

    private void grant(User u, StubContent.Plan plan, String type, int days, String reference, String price, String currency) {
        StubState.Sub s = new StubState.Sub();
        s.id = st.nextId("sub");
        s.user = u;
        s.planId = plan.id;
        s.type = type;
        s.reference = reference;
        s.start = StubState.now();
        s.end = StubState.at(LocalDateTime.now().plusDays(days));
        s.price = or(price, plan.price);
        s.currency = or(currency, plan.currency);
        st.subs.add(s);
    }

    /**
     * unique_subscribe / claim_subscription: a purchase token already on record is (re)attached to the caller; a new
     * one grants the plan only when the test-set StoreVerifier accepts it.
     */
    private Object subscribe(StubRequest r, boolean claim) {
        User u = st.mainUser(r.token());
        if (u == null) return err("INVALID_TOKEN");
        String ref = r.p("subscription_reference");
        StubContent.Plan plan = c.plan(or(r.p("subscription_id"), r.p("id")));
        if (plan == null && !r.p("id").isEmpty()) plan = c.plan(r.p("id"));
        StubState.Sub known = ref.isEmpty() ? null : st.subs.stream().filter(s -> ref.equals(s.reference)).findFirst().orElse(null);
        if (known != null) {
            if (known.user != u && !claim) return err("SUBSCRIPTION_ALREADY_USED");
            known.user = u;
        } else {
            if (plan == null || ref.isEmpty() || !stub.verifier.isPaid(plan.android_package_id, ref))
                return err(claim ? "SUBSCRIPTION_NOT_FOUND" : plan == null ? "PLAN_NOT_FOUND" : "PURCHASE_NOT_VERIFIED");
            grant(u, plan, "Android Store", plan.days, ref, r.p("price"), r.p("currency"));
        }
        return claim ? ok("message", "SUBSCRIPTION_CLAIMED", "data", obj("email", u.email, "mobile", u.mobile)) : ok("message", "SUBSCRIBED");
    }

    /** A coupon of the data file grants its plan for its days, once per account. */
    private Object activateCoupon(StubRequest r) {
        User u = st.mainUser(r.token());
        if (u == null) return err("INVALID_TOKEN");
        StubContent.Coupon cp = c.coupons.stream().filter(x -> x.code.equalsIgnoreCase(r.p("coupon_code").trim())).findFirst().orElse(null);
        Set<String> used = st.usedCoupons.computeIfAbsent(u.id, k -> new HashSet<>());
        if (cp == null || !used.add(cp.code)) return err("INVALID_COUPON");
        StubContent.Plan plan = c.plan(cp.plan_id);
        grant(u, plan, "Coupon", cp.days, "coupon-" + cp.code, "0", plan.currency);
        return ok("message", "COUPON_ACTIVATED", "response_data", obj("id", plan.id, "name_ar", plan.name_ar, "name_en", plan.name_en));
    }

    // ---- sharing, push tokens

    private Object share(StubRequest r) {
        String full = r.p("full_url");
        if (full.isEmpty()) return err("FULL_URL_REQUIRED");
        String code;
        do code = StubState.randomToken().substring(0, 6); while (st.shortLinks.containsKey(code));
        st.shortLinks.put(code, full);
        return ok("data", obj("full_url", full, "full_shorten_link", r.base + "s/" + code, "short_code", code, "id", st.shortLinks.size()));
    }

    private Object pushToken(StubRequest r, boolean insert) {
        User u = account(r);
        if (u == null) return err("INVALID_TOKEN");
        if (insert) u.pushTokens.add(r.p("token")); else u.pushTokens.remove(r.p("token"));
        return ok();
    }

    // ---- analytics: resume positions (history and resume rows), online sessions, watching

    /** Records a position for a profile (by id, as the analytics calls send it); completed null = judged from the duration. */
    private Object resume(String mediaId, String profileId, String position, Boolean completed) {
        Profile p = st.profileById(profileId);
        Episode e = c.episode(mediaId);
        if (p == null || e == null) return ok("message", "IGNORED");
        StubState.Resume res = p.resume.remove(mediaId);   // re-inserted last: the map keeps the watch order
        if (res == null) res = new StubState.Resume();
        try { res.position = (int) Double.parseDouble(position); } catch (NumberFormatException ex) { res.position = 0; }
        res.completed = completed != null ? completed : res.position >= Integer.parseInt(e.duration) - 3;
        res.at = StubState.now();
        p.resume.put(mediaId, res);
        p.hiddenShows.remove(c.showOf(e).id);
        st.nowPlaying.put(p.user.id, new String[]{"media", mediaId});
        return ok("message", "SAVED");
    }

    /** Why the account may not go on playing what it plays now (null = it may): rental first, then subscription. */
    private Map<String, Object> playProblem(StubViews v, String[] now) {
        if (now == null) return null;
        Rental rent = null;
        boolean premium = false;
        if (now[0].equals("live") && c.channel(now[1]) != null) {
            rent = c.rentalFor("live", now[1]);
            premium = "1".equals(c.channel(now[1]).premium);
        } else if (c.episode(now[1]) != null) {
            rent = v.rentalOf(c.episode(now[1]));
            premium = c.showOf(c.episode(now[1])).premium();
        }
        if (v.locked(rent)) return obj("error", "RENTAL_REQUIRED", "rental_config", v.rentalConfig(rent));
        return premium && st.activeSub(v.user) == null ? obj("error", "SUBSCRIPTION_REQUIRED") : null;
    }

    private Object updateOnline(StubRequest r) {
        String channel;
        try { channel = new String(Base64.getMimeDecoder().decode(r.p("channelid").trim()), StandardCharsets.UTF_8).trim(); }
        catch (IllegalArgumentException e) { channel = r.p("channelid").trim(); }
        if (!channel.isEmpty() && c.channel(channel) == null) return obj("isLive", "0", "error", "invalid_channel_id");
        Profile p = st.profileById(r.p("channel_user_id"));
        if (p == null) return channel.isEmpty() || !"1".equals(c.channel(channel).premium) ? obj("isLive", "1") : obj("isLive", "0", "error", "SUBSCRIPTION_REQUIRED");
        String[] now = channel.isEmpty() ? new String[]{"media", r.p("videoid")} : new String[]{"live", channel};
        st.nowPlaying.put(p.user.id, now);
        if (!st.admitStream(p.user, r.deviceId(), c.limits.streams)) return obj("isLive", "0", "error", "DEVICES_EXCEEDED");
        Map<String, Object> problem = channel.isEmpty() ? null : playProblem(views(r, p), now);
        return problem == null ? obj("isLive", "1") : obj("isLive", "0", "error", problem.get("error"));
    }

    private Object watching(StubRequest r) {
        User u = st.mainUser(r.token());
        if (u == null) return obj("allowed", "no", "error", st.ended(r.token()) ? "LOGGED_OUT_FROM_DEVICE" : "INVALID_TOKEN");
        if (!st.admitStream(u, r.deviceId(), c.limits.streams)) return obj("allowed", "no", "error", "DEVICES_EXCEEDED");
        Map<String, Object> problem = playProblem(views(r, u.primary()), st.nowPlaying.get(u.id));
        if (problem == null) return obj("allowed", "yes");
        problem.put("allowed", "no");
        return problem;
    }
}
