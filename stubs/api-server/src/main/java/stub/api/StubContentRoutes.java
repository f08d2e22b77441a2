// Stand-in for the app's backend: catalogue, home rows, details, search, live channels, EPG and catch-up.
package stub.api;

import static stub.api.StubRequest.err;
import static stub.api.StubRequest.obj;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import stub.api.StubContent.Block;
import stub.api.StubContent.Channel;
import stub.api.StubContent.Episode;
import stub.api.StubContent.Genre;
import stub.api.StubContent.Season;
import stub.api.StubContent.Show;
import stub.api.StubState.Profile;

final class StubContentRoutes {
    private final ApiStub stub;
    private final StubContent c;
    private final StubState st;

    StubContentRoutes(ApiStub stub) { this.stub = stub; this.c = stub.content; this.st = stub.state; }

    void register() {
        stub.route("GET plus/settings", r -> obj("continue_as_guest", c.settings.continue_as_guest, "have_rental", c.settings.have_rental,
                "geo", obj("ip", c.settings.ip, "country", c.settings.country), "player_profile", player(r)));
        stub.route("GET endpoint/general_settings/country_phone_codes", r -> obj("enable_login_via_mobile", c.enable_login_via_mobile,
                "data", v(r).map(c.countries, k -> { Map<String, Object> m = new LinkedHashMap<>(k);
                    m.put("flag", r.img("sq_flag_" + k.get("country_code").toLowerCase())); return m; })));
        stub.route("GET endpoint/auth/provinces", r -> {   // the keys are the names shown
            Map<String, Object> m = new LinkedHashMap<>();
            for (String name : c.provinces.getOrDefault(r.p("country_code").isEmpty() ? "ZA" : r.p("country_code").toUpperCase(), List.of())) m.put(name, List.of());
            return obj("data", m);
        });
        stub.route("GET endpoint/general_settings/apps_version", r -> obj("data", c.app_version));
        stub.route("GET nand/listCastByType", r -> v(r).map(c.avatars, a -> v(r).character(a)));
        stub.route("GET endpoint/genres/all_genres", r -> obj("data", v(r).map(filter(c.genres, g -> g.is_radio.equals(r.p("is_radio").isEmpty() ? "0" : r.p("is_radio"))
                && (!r.p("not_empty_genres").equals("yes") || !shows(s -> s.genre_id.equals(g.id)).isEmpty())), g -> v(r).genre(g))));
        stub.route("GET endpoint/rentals/genre_details", r -> c.genre(r.p("id")) == null ? err("GENRE_NOT_FOUND") : obj("data", v(r).genre(c.genre(r.p("id")))));
        stub.route("GET endpoint/genres/filled_categories_by_genre", r -> obj("data", v(r).map(tvGenres(), g -> v(r).genreCategory(g))));
        stub.route("GET endpoint/genres/shows_by_genre", r -> obj("data", v(r).shows(r.page(shows(s -> b(s.radio()).equals(r.p("is_radio").isEmpty() ? "0" : r.p("is_radio"))
                && (r.p("cat_id").isEmpty() || s.genre_id.equals(r.p("cat_id"))) && (!kids(r) || kidsShow(s))), "p", 10))));
        stub.route("GET endpoint/dynamic_content/home_banner", this::homeBanner);
        stub.route("GET endpoint/blocks/list_blocks", this::blocks);
        stub.route("GET endpoint/blocks/block_items", this::blockItems);
        stub.route("GET endpoint/announcements/list_announcements", this::announcement);
        stub.route("GET endpoint/show/show_details", r -> showDetails(r, "videos"));
        stub.route("GET endpoint/show/podcast_details", r -> showDetails(r, "audio"));
        stub.route("GET endpoint/videos/details", this::videoDetails);
        stub.route("GET endpoint/audios/details", this::audioDetails);
        stub.route("GET endpoint/genres/cast_details", this::castDetails);
        stub.route("GET plus/search_result", r -> search(r, r.p("query"), false, "p"));
        stub.route("GET nand", r -> r.p("scope").equals("audio") && r.p("action").equals("search_result") ? search(r, r.p("query"), true, "p")
                : search(r, r.p("text").isEmpty() ? r.p("query") : r.p("text"), false, "page"));   // generic: top-level lists
        stub.route("GET endpoint/channels/list", r -> v(r).map(filter(c.channels, ch -> ch.radio() == r.p("is_radio").equals("1")), ch -> v(r).channel(ch, 0)));
        stub.route("GET endpoint/channels/details", r -> channelDetails(r, c.channel(r.p("channel_id"))));
        stub.route("GET plus/get_match_channel_details", r -> channelDetails(r, c.channel(c.match_channel)));
        stub.route("GET endpoint/Schedules/schedule_by_channels", this::epg);
        stub.route("GET plus/catchup_by_date", this::catchup);
    }

    private StubViews v(StubRequest r) { return new StubViews(c, st, r, st.profile(r.token())); }
    private static String b(boolean x) { return StubViews.b(x); }
    private static boolean kids(StubRequest r) { return r.p("kids_mode").matches("1|yes|true"); }
    private boolean kidsShow(Show s) { return "1".equals(c.genre(s.genre_id).kids); }
    private static <T> List<T> filter(List<T> list, Predicate<T> p) { return list.stream().filter(p).collect(java.util.stream.Collectors.toList()); }
    private List<Show> shows(Predicate<Show> p) { return filter(c.shows, p); }
    private List<Genre> tvGenres() { return filter(c.genres, g -> g.is_radio.equals("0") && !shows(s -> s.genre_id.equals(g.id)).isEmpty()); }

    private Map<String, Object> player(StubRequest r) {
        Map<String, Object> m = new LinkedHashMap<>(c.settings.player_profile);
        m.put("logo", r.img(c.settings.player_profile.get("logo")));
        return m;
    }

    // ---- home: banners, blocks and the rows they fetch, announcement

    private Object homeBanner(StubRequest r) {
        StubViews v = v(r);
        String genre = r.p("genre_id");
        List<Object> out = new ArrayList<>();
        for (StubContent.Banner bn : r.p("type").endsWith("_rental") ? c.rental_banners : c.banners) {
            Show s = bn.type.equals("show") ? c.show(bn.id) : null;
            Channel ch = bn.type.equals("live") ? c.channel(bn.id) : null;
            if (!genre.isEmpty() && (s == null || !s.genre_id.equals(genre)) || kids(r) && (s == null || !kidsShow(s))) continue;
            Map<String, Object> m = obj("id", bn.id, "banner_type", s != null ? "show" : ch != null ? "live" : "external_link",
                    "img", r.img("h_" + bn.id), "url", bn.url == null ? "" : bn.url, "channel_id", ch == null ? "" : ch.id, "icon", "",
                    "cat_is_radio", b(s != null && s.radio()), "channel_is_radio", b(ch != null && ch.radio()), "labels", List.of(),
                    "cat_title_ar", s != null ? s.title_ar : ch != null ? ch.title_ar : bn.title_ar, "cat_title_en", s != null ? s.title_en : bn.title_en);
            if (ch != null) m.putAll(obj("live_channel_title_ar", ch.title_ar, "live_channel_description_ar", ch.title_ar, "icon", r.img("sq_" + ch.id)));
            if (s != null) {
                Genre g = c.genre(s.genre_id);
                m.putAll(obj("cat_description_ar", s.description_ar, "cat_short_title_ar", s.title_ar, "cat_short_title_en", s.title_en,
                        "cat_icon", r.img("sq_" + s.id), "cat_production_year", s.year, "cat_parental_guide", s.guide, "show_resolution", "HD",
                        "season_count_text", v.seasonCountText(s), "category_title_ar", g.title, "categories_names", g.title,
                        "categories_names_english", g.title_en, "top10", s.top10_order == null ? "no" : "yes", "top10_order", s.top10_order,
                        "faved_id", v.viewer != null && v.viewer.favShows.contains(s.id) ? s.id : "", "labels", v.labels(s),
                        "trailer", v.trailer(s), "rental_config", v.rentalConfigShow(s)));
            }
            out.add(m);
        }
        return obj("home_banners", r.page(out, "p", 10));
    }

    /** The blocks of a page: "" = home, a genre id = that genre's page (a genre without blocks of its own gets one row of its shows). */
    private List<Block> pageBlocks(String genre) {
        List<Block> list = filter(c.blocks, bl -> bl.genre.equals(genre));
        if (list.isEmpty() && c.genre(genre) != null) list.add(genreBlock(c.genre(genre)));
        return list;
    }

    private Block genreBlock(Genre g) {
        Block bl = new Block();
        bl.id = "g" + g.id;
        bl.genre = g.id;
        bl.type = g.is_radio.equals("1") ? "custom_carousel_radio" : "custom_carousel";
        bl.title_ar = g.title;
        bl.title_en = g.title_en;
        bl.aspect = "v";
        bl.items = shows(s -> s.genre_id.equals(g.id)).stream().map(s -> s.id).collect(java.util.stream.Collectors.toList());
        return bl;
    }

    /** Embedded rows carry "items"; the others an "api" string the app calls (personal rows carry the caller's token in it). */
    private Object blocks(StubRequest r) {
        StubViews v = v(r);
        List<Object> out = new ArrayList<>();
        for (Block bl : pageBlocks(r.p("genre_id"))) {
            if (bl.personal && v.viewer == null) continue;
            Map<String, Object> m = obj("id", bl.id, "title_ar", bl.title_ar, "title_en", bl.title_en, "type", bl.type,
                    "item_order", String.valueOf(out.size() + 1), "load_more", bl.load_more == null ? "0" : bl.load_more, "image_aspect_ratio_app", bl.aspect, "external_link", "");
            if (bl.items != null && !bl.items.isEmpty()) {
                List<Object> items = new ArrayList<>();
                for (String id : r.page(bl.items, "p", 12)) {
                    if (bl.type.equals("custom_cast_carousel") && c.castMember(id) != null) items.add(v.castCard(c.castMember(id)));
                    else if (bl.type.matches("custom_videos|custom_audios|latest_(videos|audios)_in_show") && c.episode(id) != null) items.add(v.video(c.episode(id)));
                    else if (c.show(id) != null) items.add(v.show(c.show(id)));
                }
                m.put("items", items);
            } else {
                m.put("api", "endpoint/blocks/block_items?block_id=" + bl.id + (bl.personal ? "&X-API-KEY=" + r.token() : ""));
            }
            out.add(m);
        }
        return obj("data", out);
    }

    private Object blockItems(StubRequest r) {
        String id = r.p("block_id");
        Block bl = c.block(id) != null ? c.block(id) : id.startsWith("g") && c.genre(id.substring(1)) != null ? genreBlock(c.genre(id.substring(1))) : null;
        if (bl == null) return err("BLOCK_NOT_FOUND");
        StubViews v = v(r);
        if (bl.type.equals("recommendation_module")) return obj("data", recommendations(v));
        List<Object> rows = new ArrayList<>();
        switch (bl.type) {
            case "tv_on_air", "radio_on_air", "live_channels", "custom_live_channels", "all_channels" -> {
                boolean radio = bl.type.equals("radio_on_air") || bl.genre.equals("332");
                for (Channel ch : c.channels) if (ch.radio() == radio) rows.add(v.channel(ch, 0));
            }
            case "resume_watching", "resume_listening_audio" -> rows.addAll(v.videos(resume(v.viewer, bl.type.equals("resume_listening_audio"))));
            case "latest_episode", "latest_audios" -> {
                List<Episode> eps = filter(c.episodes, e -> c.isAudio(e) == bl.type.equals("latest_audios"));
                Collections.reverse(eps);
                rows.addAll(v.videos(eps));
            }
            case "categories" -> tvGenres().forEach(g -> rows.add(v.genreCategory(g)));
            default -> { if (bl.items != null) for (String sid : bl.items) if (c.show(sid) != null) rows.add(v.show(c.show(sid))); }
        }
        return obj("data", r.page(rows, "p", 12));
    }

    /** A profile's resume row: started, unfinished items, newest first, without the shows hidden from it. */
    private List<Episode> resume(Profile p, boolean audio) {
        List<Episode> out = new ArrayList<>();
        if (p == null) return out;
        List<String> ids = new ArrayList<>(p.resume.keySet());
        Collections.reverse(ids);
        for (String id : ids) {
            Episode e = c.episode(id);
            StubState.Resume res = p.resume.get(id);
            if (e != null && c.isAudio(e) == audio && !res.completed && res.position > 0 && !p.hiddenShows.contains(c.showOf(e).id)) out.add(e);
        }
        return out;
    }

    /** Recommendation sections: shows like the last one watched, then the top 10. */
    private Map<String, Object> recommendations(StubViews v) {
        Map<String, Object> sections = new LinkedHashMap<>();
        List<Episode> watched = resume(v.viewer, false);
        if (!watched.isEmpty()) {
            Show last = c.showOf(watched.get(0));
            List<Show> like = shows(s -> !s.radio() && !s.id.equals(last.id) && s.genre_id.equals(last.genre_id));
            if (like.isEmpty()) like = shows(s -> !s.radio() && !s.id.equals(last.id));
            sections.put("0", obj("section_title", "لأنك شاهدت " + last.title_ar, "section_title_en", "Because you watched " + last.title_en, "shows", v.shows(like)));
        }
        List<Show> top = shows(s -> s.top10_order != null);
        top.sort(Comparator.comparing(s -> s.top10_order));
        sections.put(String.valueOf(sections.size()), obj("section_title", "الأكثر شعبية", "section_title_en", "Popular now", "shows", v.shows(top)));
        return sections;
    }

    private Object announcement(StubRequest r) {
        StubContent.Announcement a = c.announcement;
        if (a == null || kids(r)) return obj("success", "yes");
        Show s = c.show(a.item_id);
        Channel ch = c.channel(a.item_id);
        String radio = b(s != null && s.radio() || ch != null && ch.radio());
        return obj("data", obj("id", a.id, "type", a.type, "title_ar", a.title_ar, "title_en", a.title_en, "img", r.img("h_" + a.id),
                "item_id", a.item_id, "is_login", a.is_login, "item_details", obj("id", a.item_id, "isRadio", radio, "is_radio", radio)));
    }

    // ---- details

    private Object showDetails(StubRequest r, String listKey) {
        Show s = c.show(r.p("show_id"));
        if (s == null) return err("SHOW_NOT_FOUND");
        StubViews v = v(r);
        List<Season> seasons = c.seasonsOf(s.id);
        Season sel = seasons.stream().filter(x -> x.id.equals(r.p("season"))).findFirst().orElse(seasons.get(0));
        List<Episode> eps = c.episodesOf(sel.id);
        Genre g = c.genre(s.genre_id);
        StubContent.Rental genreRent = c.rentalFor("genre", g.id);
        Map<String, Object> cat = v.show(s);
        cat.remove("trailer");
        cat.putAll(obj("parent_id", "", "icon", r.img("sq_" + s.id), "icon_cat", r.img("sq_" + s.id), "premium", b(s.premium()), "vip", "0",
                "production_year", s.year, "parental_guide", s.guide, "display_resolution", "HD", "season_count_text", v.seasonCountText(s),
                "cat_title_ar", g.title, "cat_title_en", g.title_en, "faved_id", v.viewer != null && v.viewer.favShows.contains(s.id) ? s.id : "",
                "fav_type", "0", "coming_soon", "0", "show_reaction", v.viewer == null ? "" : v.viewer.reactions.getOrDefault(sel.id, ""),
                "categories", List.of(v.genreCategory(g)), "categories_names", g.title, "categories_names_english", g.title_en,
                "has_rental_items", v.rentalOf(s) != null || c.rentals.stream().anyMatch(x -> c.seasonsOf(s.id).stream().anyMatch(se -> se.id.equals(x.item_id))
                        || c.episodesOfShow(s.id).stream().anyMatch(e -> e.id.equals(x.item_id))),
                "genre_details", v.genre(g), "rental_config_genre", genreRent == null ? null : v.rentalConfig(genreRent)));
        List<Show> also = shows(x -> !x.id.equals(s.id) && x.radio() == s.radio());
        also.sort(Comparator.comparing(x -> x.genre_id.equals(s.genre_id) ? 0 : 1));
        Episode latest = resume(v.viewer, s.radio()).stream().filter(e -> c.showOf(e).id.equals(s.id)).findFirst().orElse(null);
        return obj("cat", cat, listKey, v.videos(r.page(eps, "p", 10)), "videos_count", String.valueOf(eps.size()),
                "videos_next_page", Math.max(1, r.num("p", 1)) * Math.max(1, r.num("limit", 10)) < eps.size(),
                "seasons", v.map(seasons, x -> obj("id", x.id, "title_ar", x.title_ar, "title_en", x.title_en, "short_title_ar", x.title_ar,
                        "short_title_en", x.title_en, "description_ar", s.description_ar, "description_en", s.description_en, "alias", x.id,
                        "tags", "", "parent_id", s.id, "parental_guide", s.guide, "display_resolution", "HD", "production_year", x.year,
                        "rental_config", c.rentalFor("season", x.id) == null ? null : v.rentalConfig(c.rentalFor("season", x.id)))),
                "default_season", seasons.get(0).id, "also", v.shows(also),
                "cast", obj("actor", v.map(s.actors, id -> v.castCard(c.castMember(id))), "director", v.map(s.directors, id -> v.castCard(c.castMember(id)))),
                "trailer", v.trailer(s), "season_count_text", v.seasonCountText(s),
                "latest_watched_video", latest == null ? null : v.video(latest), "channels", List.of());
    }

    /** can_concurent_watch: refused for a token whose session was ended, or past the account's stream limit. */
    private Map<String, Object> concurrency(StubRequest r, StubViews v) {
        if (st.ended(r.token())) return obj("success", "no", "message", "LOGGED_OUT_FROM_DEVICE");
        if (v.user != null && !st.admitStream(v.user, r.deviceId(), c.limits.streams)) return obj("success", "no", "message", "DEVICES_EXCEEDED");
        return obj("success", "yes");
    }

    /** FullVideoDTO fields shared by video and audio details; `next` = the following episodes of the season. */
    private Map<String, Object> fullMedia(StubRequest r, StubViews v, Episode e, String nextKey) {
        Season se = c.seasonOf(e);
        Show s = c.show(se.show_id);
        List<Episode> eps = c.episodesOf(se.id), next = eps.subList(eps.indexOf(e) + 1, eps.size());
        Map<String, Object> rental = v.rentalConfigEpisode(e), m = v.video(e);
        m.putAll(obj("premium", b(s.premium()), "vip", "0", "genre_id", s.genre_id, "cat_id", se.id, "cat_ar", se.title_ar, "cat_en", se.title_en,
                "cat_premium", b(s.premium()), "skip_duration", e.skip_intro, "skip_outro", e.skip_outro, "catchup", "0", "channel_id", "",
                "channel_premium", "0", "parent", v.category(s), "parent_cat", v.show(s), "is_last_video", next.isEmpty(), nextKey, v.videos(next),
                "show_reaction", v.viewer == null ? "" : v.viewer.reactions.getOrDefault(se.id, ""),
                "rental_config", rental == null ? obj("lock_label", false) : rental));
        return playable(r, v, m, e.id, "media", e.id);
    }

    /** What every playable item carries: watermark, the concurrency gate, the resume position, no ads; notes what the account plays. */
    private Map<String, Object> playable(StubRequest r, StubViews v, Map<String, Object> m, String id, String kind, String playing) {
        m.putAll(obj("player_info", player(r), "can_concurent_watch", concurrency(r, v), "subtitle_tracks", List.of(), "animated_ads", List.of(),
                "resume_position", obj("position", String.valueOf(v.position(id)))));
        if (v.user != null) st.nowPlaying.put(v.user.id, new String[]{kind, playing});
        return m;
    }

    private Object videoDetails(StubRequest r) {
        StubViews v = v(r);
        Episode e = c.episode(r.p("id"));
        if (e == null) return catchupDetails(r, v);
        Map<String, Object> m = fullMedia(r, v, e, "next");
        m.putAll(obj("playbackURL", r.media("video/" + e.id + ".mp4"), "mediaURL", r.media("video/" + e.id + ".mp4"), "subtitle_tracks", List.of(
                obj("kind", "subtitles", "label", "العربية", "srclang", "ar", "src", r.media("subs/" + e.id + "_ar.vtt"), "default", true),
                obj("kind", "subtitles", "label", "English", "srclang", "en", "src", r.media("subs/" + e.id + "_en.vtt"), "default", false))));
        return m;
    }

    private Object audioDetails(StubRequest r) {
        Episode e = c.episode(r.p("id"));
        return e == null ? err("AUDIO_NOT_FOUND") : obj("audio", fullMedia(r, v(r), e, "next_audios"), "playback_url", r.media("audio/" + e.id + ".m4a"));
    }

    /** A catch-up recording ("cu_" + programme id) played as a video. */
    private Object catchupDetails(StubRequest r, StubViews v) {
        StubViews.Event ev = r.p("id").startsWith("cu_") ? v.event(r.p("id")) : null;
        if (ev == null || ev.stop.isAfter(LocalDateTime.now())) return err("VIDEO_NOT_FOUND");
        Map<String, Object> m = catchupVideo(v, ev);
        m.putAll(obj("channel_icon", r.img("sq_" + ev.ch.id), "channel_premium", b("1".equals(ev.ch.premium)), "channel_title_ar", ev.ch.title_ar,
                "channel_title_en", ev.ch.title_en, "premium", "0", "vip", "0", "playbackURL", r.media("video/" + r.p("id") + ".mp4"),
                "mediaURL", r.media("video/" + r.p("id") + ".mp4"), "is_last_video", true, "next", List.of(),
                "rental_config", obj("lock_label", false), "subscription_config", v.subscriptionConfig("1".equals(ev.ch.premium), false)));
        return playable(r, v, m, r.p("id"), "live", ev.ch.id);
    }

    private Map<String, Object> catchupVideo(StubViews v, StubViews.Event ev) {
        String id = "cu_" + ev.id();
        return v.imgs(obj("id", id, "title_ar", ev.slot.title, "title_en", ev.slot.title, "description_ar", ev.slot.title + " on " + ev.ch.title_en,
                "duration", String.valueOf(java.time.Duration.between(ev.start, ev.stop).getSeconds()), "formatted_time", ev.slot.start,
                "channel_id", ev.ch.id, "is_radio", "0", "category_id", "", "parent_id", "", "position", String.valueOf(v.position(id)), "catchup", "1"),
                "h_" + (ev.slot.show_id == null ? ev.ch.id : ev.slot.show_id), "img", "h_image");
    }

    private Object castDetails(StubRequest r) {
        StubContent.Named n = c.castMember(r.p("cast_id"));
        if (n == null) return err("CAST_NOT_FOUND");
        StubViews v = v(r);
        Map<String, Object> m = v.castCard(n);
        for (boolean radio : new boolean[]{false, true})
            m.put(radio ? "radio_shows" : "tv_shows", v.shows(r.page(shows(s -> s.radio() == radio && (s.actors.contains(n.id) || s.directors.contains(n.id))), "p", 50)));
        return obj("data", m);
    }

    // ---- search: titles containing the query (3 characters at least)

    private Object search(StubRequest r, String query, boolean audioOnly, String pageKey) {
        String q = query.trim().toLowerCase();
        StubViews v = v(r);
        Predicate<String> hit = t -> t != null && t.toLowerCase().contains(q);
        List<Show> shows = q.length() < 3 ? List.of() : shows(s -> (!audioOnly || s.radio()) && (hit.test(s.title_ar) || hit.test(s.title_en)));
        List<Episode> videos = new ArrayList<>(), audios = new ArrayList<>();
        if (q.length() >= 3) for (Episode e : c.episodes) {
            Show s = c.showOf(e);
            if (hit.test(e.title_ar) || hit.test(e.title_en) || hit.test(s.title_ar) || hit.test(s.title_en)) (c.isAudio(e) ? audios : videos).add(e);
        }
        if (audioOnly) videos.clear();
        Map<String, Object> m = obj("total_categories", shows.size(), "total_videos", videos.size(), "total_audios", audios.size());
        Map<String, Object> lists = obj(pageKey.equals("page") ? "shows" : "categories", v.shows(r.page(shows, pageKey, 12)),
                "videos", v.videos(r.page(videos, pageKey, 12)), "audios", v.videos(r.page(audios, pageKey, 12)));
        if (pageKey.equals("page")) m.putAll(lists); else m.put("results", lists);
        return m;
    }

    // ---- live

    private Object channelDetails(StubRequest r, Channel ch) {
        if (ch == null) return err("invalid_channel_id");
        StubViews v = v(r);
        if (v.user != null) st.nowPlaying.put(v.user.id, new String[]{"live", ch.id});
        return v.channel(ch, r.p("need_next").equals("yes") ? Math.max(0, r.num("next_limit", 2)) : 2);
    }

    /** The programme guide of a day: every channel with "items" = {day: [programmes]}. */
    private Object epg(StubRequest r) {
        StubViews v = v(r);
        LocalDate day;
        try { day = LocalDate.parse(r.p("day")); } catch (RuntimeException e) { day = LocalDate.now(); }
        List<Object> out = new ArrayList<>();
        for (Channel ch : c.channels) {
            Map<String, Object> m = v.channel(ch, 0);
            m.put("items", obj(day.toString(), v.events(v.day(ch, day))));
            out.add(m);
        }
        return obj("data", out);
    }

    /** The programmes of a catch-up channel on a day that have ended (a bare array). */
    private Object catchup(StubRequest r) {
        Channel ch = c.channel(r.p("channel_id"));
        List<Object> out = new ArrayList<>();
        StubViews v = v(r);
        try {
            if (ch != null && "1".equals(ch.catchup))
                for (StubViews.Event ev : v.day(ch, LocalDate.parse(r.p("date")))) if (ev.stop.isBefore(LocalDateTime.now())) out.add(catchupVideo(v, ev));
        } catch (RuntimeException e) {
            return out;
        }
        return r.page(out, "p", 40);
    }
}
