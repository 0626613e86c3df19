/*
 * Holds every server endpoint as a string built from AppConfig.serverUrl when the class loads.
 * Callers fill templates with %d or %s using String.format; for example, QUERY_USER with id 7
 * gives serverUrl + user/7.
 */
package com.bririrex.app.sdk.bz.usermgr;

import com.bririrex.app.sdk.AppConfig;

/**
 * URLs of the app server, on AppConfig.serverUrl. Those with %d take an id.
 */
public class ServerApi {

    public static final String USER_REGIST = AppConfig.serverUrl + "user/regist";

    public static final String QUERY_USER = AppConfig.serverUrl + "user/%d";

    public static final String UPDATE_USER = AppConfig.serverUrl + "user/update";

    public static final String QUERY_FANS_COUNT = AppConfig.serverUrl + "user/%d/fans_count";

    /**
     * AccountManager passes QUERY_FOLLOWS and QUERY_FANS as templates to queryAttentions, together
     * with the user id.
     */
    public static final String QUERY_FOLLOWS = AppConfig.serverUrl + "user/%d/follows";

    public static final String QUERY_FANS = AppConfig.serverUrl + "user/%d/fans";

    public static final String UPDATE_ATTENTION = AppConfig.serverUrl + "user/%d/attention";

    /**
     * EventService.queryEvent formats this with the event id and sends a GET with the session
     * cookie.
     */
    public static final String QUERY_EVENT = AppConfig.serverUrl + "event/%d";

    public static final String QUERY_EVENT_USERS = AppConfig.serverUrl + "event/%d/users";

    public static final String QUERY_EVENT_FAV_USERS = AppConfig.serverUrl + "event/%d/fav_users";

    public static final String QUERY_FEEDBACK = AppConfig.serverUrl + "feedback";

    public static final String POST_COMMENT = AppConfig.serverUrl + "comment";

    public static final String QUERY_COMMENTS = AppConfig.serverUrl + "frag/%d/comments";

    public static final String ADD_ENSHRINE = AppConfig.serverUrl + "collect";

    public static final String DELETE_ENSHRINE = AppConfig.serverUrl + "collect/%d";

    public static final String ADD_FAV = AppConfig.serverUrl + "like";

    public static final String DELETE_FAV = AppConfig.serverUrl + "like/%d";

    /**
     * UpdateManager.queryUpdates reads a JSON array of UpdateInfo from this URL, ignoring unknown
     * fields.
     */
    public static final String UPDATE_LIST = AppConfig.serverUrl + "update/list";

    /**
     * UpdateManager formats this with the info's id and streams the answer into a .part file.
     */
    public static final String UPDATE_FILE = AppConfig.serverUrl + "update/%d/file";

    public static final String QUERY_SHOP_LOCATIONS = AppConfig.serverUrl + "shop/nearby";

    public static final String PUBLISH_FRAG = AppConfig.serverUrl + "frag";

    public static final String QUERY_FRAG = AppConfig.serverUrl + "frag/%d";

    public static final String QUERY_FRIEND_FRAGS = AppConfig.serverUrl + "frag/friends";

    public static final String QUERY_EVENTS = AppConfig.serverUrl + "event/list";

    public static final String CREATE_EVENT = AppConfig.serverUrl + "event";

    public static final String UPDATE_EVENT = AppConfig.serverUrl + "event/update";

    /** %d: the event id; %s: join, quit, kick or finish. */
    public static final String EVENT_ACTION = AppConfig.serverUrl + "event/%d/%s";

    public static final String QUERY_NEW_COMMON_MSGS = AppConfig.serverUrl + "sysmsg/new";

    public static final String READ_COMMON_MSG = AppConfig.serverUrl + "sysmsg/%d/read";

    /** The app server's upload endpoint and its cloud storage (S3) endpoint, each followed by the file's path. */
    public static final String UPLOAD = AppConfig.serverUrl + "upload";

    public static final String S3_UPLOAD = AppConfig.serverUrl + "s3";
}
