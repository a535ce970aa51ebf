/*
 * A CASINO lobby widget that holds games keyed by id and is available only when an app config
 * exists, its casino feature is available and at least one game has been set. Games are read from
 * a JSON stream one object at a time by Game.parse, which returns null for any entry it rejects.
 * setGames replaces the whole game map in one step.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import com.fasterxml.jackson.core.JsonParser;

import app.json.JsonStreamParser;
import app.permission.CollectionUtils;
import app.permission.UrlUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CasinoWidget extends LobbyWidget {
    /**
     * Stays null until setGames receives a non-empty collection; getGames hides this by returning
     * an empty map.
     */
    private Map<String, Game> mGames;

    public CasinoWidget(String id, String iconUrl, String eventList) {
        super(id, iconUrl, eventList);

    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.CASINO;
    }

    @Override
    public boolean isAvailable(ClientContext clientContext) {
        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        return appConfig != null
                && appConfig.features.casino.isAvailable(clientContext)
                && !CollectionUtils.isNullOrEmptyMap(getGames(clientContext));
    }

    public Map<String, Game> getGames(ClientContext clientContext) {
        // Returns an immutable empty map instead of null, so callers can iterate without a null
        // check.
        return CollectionUtils.isNullOrEmptyMap(mGames) ? Collections.emptyMap() : mGames;
    }

    public void setGames(Collection<Game> games) {
        // Null or empty input leaves the previous games in place rather than clearing them.
        if (CollectionUtils.isNullOrEmpty(games)) {
            return;
        }

        // LinkedHashMap keeps the input order; a later game with a repeated id overwrites the
        // value but keeps the earlier position.
        Map<String, Game> gameMap = new LinkedHashMap<>(games.size());
        CollectionUtils.forEachItem(games, game -> gameMap.put(game.id, game));
        mGames = gameMap;
    }

    public static class Game {
        public final String id;
        public final String name;
        public final String url;

        public Game(String id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }

        public static Game parse(ClientContext clientContext, JsonParser parser) throws IOException {
            // Slots 0, 1 and 2 collect the id, name and imageUrl fields; a field absent from the
            // JSON leaves its slot null.
            final String[] values = new String[3];
            JsonStreamParser.readFields(parser,
                    new JsonStreamParser.FieldReader("id") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException { values[0] = parser.getText(); }
                    },
                    new JsonStreamParser.FieldReader("name") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException { values[1] = parser.getText(); }
                    },
                    new JsonStreamParser.FieldReader("imageUrl") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException { values[2] = parser.getText(); }
                    }
            );

            // Any missing or empty field rejects the whole entry with null.
            for (int i = 0; i < values.length; i++) {
                if (StringUtils.isEmpty(values[i])) {
                    return null;
                }
            }

            // The image URL is stored as the game's url, and an invalid URL also rejects the
            // entry.
            return UrlUtils.isValidUrl(values[2]) ? new Game(values[0], values[1], values[2]) : null;
        }
    }
}
