// Stand-in for the app's backend: builds the wire objects (the DTO shapes the app's parsers read) for one viewer.
package stub.api;

import static stub.api.StubRequest.obj;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.api.StubContent.Channel;
import stub.api.StubContent.Episode;
import stub.api.StubContent.Genre;
import stub.api.StubContent.Named;
import stub.api.StubContent.Rental;
import stub.api.StubContent.Season;
import stub.api.StubContent.Show;
import stub.api.StubContent.Slot;
import stub.api.StubState.Profile;
import stub.api.StubState.User;

final class StubViews {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    final StubContent c;
    final StubState st;
    final StubRequest r;
    final Profile viewer;   // null for guests
    final User user;        // the viewer's account, null for guests

    StubViews(StubContent c, StubState st, StubRequest r, Profile viewer) {
        this.c = c; this.st = st; this.r = r; this.viewer = viewer;
        this.user = viewer == null ? null : viewer.user;
    }

    static String b(boolean x) { return x ? "1" : "0"; }

    /** Puts one placeholder image URL under several keys. */
    Map<String, Object> imgs(Map<String, Object> m, String key, String... names) {
        String url = r.img(key);
        for (String n : names) m.put(n, url);
        return m;
    }

    <T> List<Object> map(List<T> list, java.util.function.Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    // ---- catalogue

    String seasonCountText(Show s) { int n = c.seasonsOf(s.id).size(); return n + (n == 1 ? " season" : " seasons"); }

    Map<String, Object> trailer(Show s) {
        return obj("id", "t_" + s.id, "img", r.img("h_" + s.id), "title_ar", s.title_ar, "title_en", s.title_en, "duration", "60",
                "category_id", s.id, "channel_id", "", "playback_url", r.media("trailer/" + s.id + ".mp4"));
    }

    List<Object> labels(Show s) {
        List<Object> out = new ArrayList<>();
        for (String key : s.labels) {
            StubContent.Label l = c.labels.get(key);
            if (l != null) out.add(obj("name", l.name, "image", r.img(l.image), "category_id", s.id));
        }
        return out;
    }

    /** ShowDTO: the card of a show. */
    Map<String, Object> show(Show s) {
        Map<String, Object> m = obj("id", s.id, "title_ar", s.title_ar, "title_en", s.title_en, "description_ar", s.description_ar,
                "description_en", s.description_en, "is_radio", b(s.radio()), "genre_id", s.genre_id,
                "top10", s.top10_order == null ? "no" : "yes", "top10_order", s.top10_order, "labels", labels(s), "trailer", trailer(s),
                "geo_status", s.geo_status, "geo_countries", s.geo_countries, "rental_config", rentalConfigShow(s));
        imgs(m, "h_" + s.id, "thumbnail", "h_image", "h_image_en", "cover");
        return imgs(m, "v_" + s.id, "vertical_thumbnail", "v_image", "v_image_en");
    }

    /** CategoryDTO of a show. */
    Map<String, Object> category(Show s) {
        Map<String, Object> m = obj("id", s.id, "title_ar", s.title_ar, "title_en", s.title_en, "is_radio", b(s.radio()),
                "theme_color", "#1E3A5F", "geo_countries", s.geo_countries, "geo_status", s.geo_status, "rental_config", rentalConfigShow(s));
        return imgs(imgs(m, "h_" + s.id, "thumbnail"), "v_" + s.id, "vertical_thumbnail");
    }

    /** CategoryDTO of a genre (category rows, the TV shows tab). */
    Map<String, Object> genreCategory(Genre g) {
        Map<String, Object> m = obj("id", g.id, "title_ar", g.title, "title_en", g.title_en, "is_radio", g.is_radio, "theme_color", "#274060");
        return imgs(imgs(m, "h_g" + g.id, "thumbnail"), "v_g" + g.id, "vertical_thumbnail");
    }

    Map<String, Object> genre(Genre g) {
        Rental rent = c.rentalFor("genre", g.id);
        return obj("id", g.id, "title", g.title, "title_en", g.title_en, "user_id", "", "img_url", r.img("h_g" + g.id),
                "featured", "yes", "kids", g.kids, "rental_config", rent == null ? null : rentalConfig(rent));
    }

    int position(String mediaId) {
        StubState.Resume res = viewer == null ? null : viewer.resume.get(mediaId);
        return res == null ? 0 : res.position;
    }

    /** VideoDTO: an episode card (videos and audios alike). */
    Map<String, Object> video(Episode e) {
        Season se = c.seasonOf(e);
        Show s = c.show(se.show_id);
        StubState.Resume res = viewer == null ? null : viewer.resume.get(e.id);
        Map<String, Object> m = obj("id", e.id, "title_ar", e.title_ar, "title_en", e.title_en, "description_ar", s.description_ar,
                "duration", e.duration, "is_radio", b(s.radio()), "category_id", se.id, "parent_id", s.id,
                "show_title_ar", s.title_ar, "season_title_ar", se.title_ar, "enable_download_video", b(e.download),
                "geo_status", e.geo_status, "geo_countries", e.geo_countries, "position", String.valueOf(res == null ? 0 : res.position),
                "completion_position", res != null && res.completed ? e.duration : null, "watched_at", res == null ? null : res.at,
                "faved_id", viewer != null && viewer.favVideos.contains(e.id) ? e.id : "", "fav_type", "0",
                "subscription_config", subscriptionConfig(s.premium(), e.download), "rental_config", rentalConfigEpisode(e),
                "playlists", playlistsWith(e.id), "show_parent", show(s),
                "show", imgs(obj("id", se.id, "title_ar", se.title_ar, "title_en", se.title_en, "is_radio", b(s.radio())), "h_" + s.id, "thumbnail"));
        imgs(m, "h_" + e.id, "img", "h_image", "h_image_en");
        imgs(m, "h_" + s.id, "cat_thumbnail", "parent_thumbnail", "show_thumbnail");
        return imgs(m, "v_" + s.id, "v_image", "v_image_en", "cat_vertical_thumbnail", "parent_vertical_thumbnail");
    }

    List<Object> videos(List<Episode> list) { return map(list, this::video); }
    List<Object> shows(List<Show> list) { return map(list, this::show); }

    Map<String, Object> castCard(Named n) {
        return imgs(obj("id", n.id, "fullname", n.fullname, "fullname_en", n.fullname_en, "description", n.description,
                "description_en", n.description_en, "short_desc_ar", n.description), "v_" + n.id, "icon", "url");
    }

    Map<String, Object> character(Named a) {
        return a == null ? null : imgs(obj("id", a.id, "fullname", a.fullname, "fullname_en", a.fullname_en,
                "description", "", "description_en", ""), "sq_" + a.id, "icon", "url");
    }

    List<Object> playlistsWith(String mediaId) {
        List<Object> out = new ArrayList<>();
        if (viewer != null) for (StubState.Playlist p : viewer.playlists) if (p.items.contains(mediaId)) out.add(playlist(p, false));
        return out;
    }

    Map<String, Object> playlist(StubState.Playlist p, boolean withItems) {
        Map<String, Object> m = imgs(obj("id", p.id, "uuid", p.uuid, "title", p.title, "type", p.type, "created_at", p.created,
                "items_count", String.valueOf(p.items.size())), p.items.isEmpty() ? "sq_" + p.id : "h_" + p.items.get(0), "img", "playlist_image");
        if (withItems) {
            List<Episode> eps = new ArrayList<>();
            for (String id : p.items) if (c.episode(id) != null) eps.add(c.episode(id));
            m.put("items", videos(r.page(eps, "page", 20)));
        }
        return m;
    }

    // ---- entitlements

    Map<String, Object> subscriptionConfig(boolean premium, boolean downloadable) {
        boolean subscribed = st.activeSub(user) != null;
        return obj("lock_label", premium && !subscribed, "free_label", !premium, "can_download", downloadable && (!premium || subscribed),
                "subscribed", subscribed, "early_access", false);
    }

    /** The rental product that governs an episode (its own, its season's, its show's, its genre's), or null. */
    Rental rentalOf(Episode e) {
        Season se = c.seasonOf(e);
        Show s = c.show(se.show_id);
        Rental rent = c.rentalFor(s.radio() ? "aod" : "vod", e.id);
        if (rent == null) rent = c.rentalFor("season", se.id);
        return rent != null ? rent : rentalOf(s);
    }

    Rental rentalOf(Show s) {
        Rental rent = c.rentalFor("show", s.id);
        if (rent == null) rent = c.rentalFor("podcast", s.id);
        return rent != null ? rent : c.rentalFor("genre", s.genre_id);
    }

    Map<String, Object> rentalConfigEpisode(Episode e) { Rental rent = rentalOf(e); return rent == null ? obj("lock_label", false) : rentalConfig(rent); }
    Map<String, Object> rentalConfigShow(Show s) { Rental rent = rentalOf(s); return rent == null ? null : rentalConfig(rent); }
    boolean locked(Rental rent) { return rent != null && st.activeOrder(user, rent.item_type, rent.item_id) == null; }

    /** RentalConfigDTO: lock_label until the account holds a running rental order for the product. */
    Map<String, Object> rentalConfig(Rental rent) {
        StubState.RentalOrder o = st.activeOrder(user, rent.item_type, rent.item_id);
        Map<String, Object> m = obj("lock_label", o == null, "rent_info", rentInfo(rent), "primary_description", "Rent for " + rent.hours + " hours",
                "secondary_description", rent.price + " " + rent.currency, "watch_now_primary_lang", "Watch now", "watch_now_secondary_lang", "شاهد الآن");
        if (o != null) {
            long left = Math.max(0, Duration.between(LocalDateTime.now(), LocalDateTime.parse(o.end, StubState.TS)).getSeconds());
            m.put("channel_user_rented_item", obj("id", o.id, "user_id", o.user.id, "app_id", "", "channel_user_id", o.user.primary().id,
                    "rental_order_id", o.id, "rental_product_id", o.rentalId, "item_id", o.itemId, "item_type", o.itemType,
                    "rental_start_at", o.start, "rental_end_at", o.end, "price", o.price, "currency", o.currency, "country_code", o.country,
                    "created_at", o.start, "rental_remaining_time", (int) left));
        }
        return m;
    }

    /** Titles of what a rental product points at (an episode, season, show, channel or genre). */
    Map<String, Object> rentedTitles(String itemId) {
        Episode e = c.episode(itemId);
        Season se = e != null ? c.seasonOf(e) : c.season(itemId);
        Show s = se != null ? c.show(se.show_id) : c.show(itemId);
        Channel ch = c.channel(itemId);
        Genre g = c.genre(itemId);
        String[] t = e != null ? new String[]{e.title_ar, e.title_en} : se != null ? new String[]{se.title_ar, se.title_en}
                : s != null ? new String[]{s.title_ar, s.title_en} : ch != null ? new String[]{ch.title_ar, ch.title_en}
                : g != null ? new String[]{g.title, g.title_en} : new String[]{itemId, itemId};
        return obj("title_ar", t[0], "title_en", t[1], "thumbnail", r.img("h_" + itemId), "is_radio", b(s != null && s.radio() || ch != null && ch.radio()),
                "season_id", se == null ? "" : se.id, "season_title_ar", se == null ? "" : se.title_ar, "season_title_en", se == null ? "" : se.title_en,
                "show_id", s == null ? "" : s.id, "show_title_ar", s == null ? "" : s.title_ar, "show_title_en", s == null ? "" : s.title_en,
                "show_thumbnail", s == null ? "" : r.img("h_" + s.id), "genre_id", g != null ? g.id : s != null ? s.genre_id : "",
                "genre_title", g != null ? g.title_en : s != null ? c.genre(s.genre_id).title_en : "");
    }

    /** RentInfoDTO of a rental product, as seen by the viewer's account. */
    Map<String, Object> rentInfo(Rental rent) {
        StubState.RentalOrder o = st.activeOrder(user, rent.item_type, rent.item_id);
        Map<String, Object> m = obj("id", rent.id, "type", rent.item_type, "item_id", rent.item_id, "rental_price", rent.price,
                "rental_currency", rent.currency, "rental_duration", String.valueOf(rent.hours * 3600L), "description", "Rent for " + rent.hours + " hours",
                "description_en", "Rent for " + rent.hours + " hours", "description_ar", "إيجار", "rent_by_episode", "0",
                "android_package_id", rent.android_package_id, "is_rented", o == null ? "no" : "yes", "from_date", o == null ? "" : o.start,
                "to_date", o == null ? "" : o.end, "watch_now_primary_lang", "Watch now", "watch_now_secondary_lang", "شاهد الآن");
        m.putAll(rentedTitles(rent.item_id));
        return m;
    }

    // ---- live: channels and the programme guide (the daily template of content.json, repeated every day)

    final class Event {
        final Channel ch; final LocalDate day; final int i; final Slot slot; final LocalDateTime start, stop;
        Event(Channel ch, LocalDate day, int i) {
            this.ch = ch; this.day = day; this.i = i; slot = c.epg.get(i);
            LocalTime a = LocalTime.parse(slot.start), z = LocalTime.parse(slot.stop);
            start = day.atTime(a);
            stop = (z.isAfter(a) ? day : day.plusDays(1)).atTime(z);   // a stop before the start crosses midnight
        }
        String id() { return "ev_" + ch.id + "_" + day.format(DAY) + "_" + i; }
    }

    /** The programme of an id "ev_<channel>_<yyyyMMdd>_<n>" (or a catch-up id "cu_ev_..."), or null. */
    Event event(String id) {
        String[] p = id.replaceFirst("^cu_", "").split("_");
        try {
            Channel ch = p.length < 4 || !p[0].equals("ev") ? null : c.channel(String.join("_", Arrays.copyOfRange(p, 1, p.length - 2)));
            int i = Integer.parseInt(p[p.length - 1]);
            return ch == null || i < 0 || i >= c.epg.size() ? null : new Event(ch, LocalDate.parse(p[p.length - 2], DAY), i);
        } catch (RuntimeException e) {
            return null;
        }
    }

    List<Event> day(Channel ch, LocalDate d) {
        List<Event> out = new ArrayList<>();
        for (int i = 0; i < c.epg.size(); i++) out.add(new Event(ch, d, i));
        return out;
    }

    /** The programme on air now and the `count - 1` after it. */
    List<Event> fromNow(Channel ch, int count) {
        LocalDateTime now = LocalDateTime.now();
        List<Event> out = new ArrayList<>();
        for (int d = -1; d <= 1; d++) for (Event e : day(ch, now.toLocalDate().plusDays(d))) if (e.stop.isAfter(now) && out.size() < count) out.add(e);
        return out;
    }

    String reminderFor(String eventId) {
        if (viewer != null) for (Map.Entry<String, String> e : viewer.reminders.entrySet()) if (e.getValue().equals(eventId)) return e.getKey();
        return "";
    }

    /** LiveEventDTO. */
    Map<String, Object> event(Event ev) {
        Show s = ev.slot.show_id == null ? null : c.show(ev.slot.show_id);
        Map<String, Object> m = imgs(obj("id", ev.id(), "title", ev.slot.title, "description", ev.slot.title + " on " + ev.ch.title_en,
                "start", StubState.at(ev.start), "stop", StubState.at(ev.stop), "end", StubState.at(ev.stop), "start_time", ev.slot.start,
                "stop_time", ev.slot.stop, "channel_id", ev.ch.id, "digital_rights", "1", "geo_countries", "", "geo_status", "",
                "reminder_id", reminderFor(ev.id())), "h_" + (s == null ? ev.ch.id : s.id), "img", "thumbnail");
        if (s != null) {
            Season se = c.seasonsOf(s.id).get(0);
            m.putAll(obj("bcm_season_id", se.id, "bcm_season_show_id", s.id, "bcm_show_title_ar", s.title_ar, "bcm_show_title_en", s.title_en,
                    "bcm_season_title_ar", se.title_ar, "bcm_season_title_en", se.title_en, "bcm_season_description_ar", s.description_ar,
                    "bcm_season_description_en", s.description_en, "bcm_season_parent_id", s.id, "bcm_show_production_year", s.year,
                    "show_parental_guide", s.guide));
            imgs(m, "h_" + s.id, "bcm_season_cover", "bcm_season_thumbnail", "bcm_show_thumbnail", "bcm_season_bg");
            imgs(m, "sq_" + s.id, "bcm_season_icon", "bcm_season_icon_cat");
        }
        return m;
    }

    List<Object> events(List<Event> list) { return map(list, this::event); }

    /** LiveChannelDTO with the programme on air ("live") and the next `nextCount` ("next"). */
    Map<String, Object> channel(Channel ch, int nextCount) {
        List<Event> now = fromNow(ch, 1 + nextCount);
        Rental rent = c.rentalFor("live", ch.id);
        boolean premium = "1".equals(ch.premium);
        Map<String, Object> m = obj("id", ch.id, "title_ar", ch.title_ar, "title_en", ch.title_en, "description_ar", ch.title_ar,
                "description_en", ch.title_en + " live", "catchup", ch.catchup, "enable_live", "yes", "enable_catchup", "1".equals(ch.catchup) ? "yes" : "no",
                "activated", "1", "premuim", b(premium), "isRadio", b(ch.radio()), "is_radio", b(ch.radio()),
                "playbackURL", r.media("live/" + ch.id + (ch.radio() ? ".m4a" : ".mp4")), "geo_countries", "", "animated_ads", List.of(),
                "rental_config", rent == null ? null : rentalConfig(rent), "subscription_config", subscriptionConfig(premium, false),
                "live", events(now.subList(0, Math.min(1, now.size()))), "next", events(now.subList(Math.min(1, now.size()), now.size())),
                "items", new LinkedHashMap<>(), "icon", r.img("sq_" + ch.id));
        return imgs(m, "h_" + ch.id, "cover", "thumbnail");
    }

    // ---- accounts and plans

    Map<String, Object> profile(Profile p, String token) {
        return obj("id", p.id, "username", p.user.username, "firstname", p.firstname, "token", token == null ? "" : token,
                "profile_type", p.type, "character", character(c.avatar(p.characterId)));
    }

    /** UserDataDTO: the account as login, registration and profile return it. */
    Map<String, Object> userData(User u, String token) {
        StubState.Sub sub = st.activeSub(u);
        return obj("id", u.id, "username", u.username, "firstname", u.firstname, "lastname", u.lastname, "email", u.email,
                "mobile", u.mobile, "phone_code", u.phoneCode, "gender", u.gender, "birthday_full", u.birthday, "country", u.country,
                "city", u.city, "verified", "1", "token", token, "reminder_id", "", "profiles", map(u.profiles, p -> profile(p, "")),
                "active_plan", sub == null ? null : activeSub(sub));
    }

    Map<String, Object> plan(StubContent.Plan p) {
        return obj("id", p.id, "name_ar", p.name_ar, "name_en", p.name_en, "short_name_ar", p.name_ar, "short_name_en", p.name_en,
                "type", "subscription", "duration_interval", p.interval, "android_package_id", p.android_package_id, "huawei_package_id", "",
                "splited_description_ar", p.features_ar, "splited_description_en", p.features_en, "group", "1", "group_ui", "1", "grade", p.grade,
                "providers", List.of(obj("display_desired_currency", p.currency, "display_desired_price", p.price)));
    }

    /** ActiveSubscriptionDTO. */
    Map<String, Object> activeSub(StubState.Sub s) {
        StubContent.Plan p = c.plan(s.planId);
        return obj("id", s.id, "name_ar", p.name_ar, "name_en", p.name_en, "description", String.join(", ", p.features_ar),
                "description_en", String.join(", ", p.features_en), "android_package_id", p.android_package_id, "type", s.type,
                "subscription_price", s.price, "subscription_currency", s.currency, "start_date_formatted", s.start.substring(0, 10),
                "active_until_formatted", s.end.substring(0, 10), "cancel_subscription", "0", "created_at", s.start, "valid_until", s.end,
                "total_price", s.price, "started_at", s.start, "expired_at", s.end, "channel_user_id", s.user.id,
                "subscription_group_id", p.id, "subscription_reference", s.reference, "subscription_title_ar", p.name_ar, "group", "1", "grade", p.grade);
    }
}
