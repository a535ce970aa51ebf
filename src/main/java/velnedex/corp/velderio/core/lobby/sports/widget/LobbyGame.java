/*
 * Describes one casino game tile: images, an optional action button, jackpot metadata and a
 * jackpot feed that is linked later. parse streams one JSON object into a game by registering a
 * field reader per key, uses nested readers to build the button and jackpot data, and discards any
 * game whose id is empty. Feed data is never read from JSON; JackpotWidget.linkFeedJackpots sets
 * it by matching the jackpot data id against feed progressive ids.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import com.fasterxml.jackson.core.JsonParser;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;

import java.io.IOException;

public class LobbyGame {
    private String backgroundImage;
    private GameButton button;
    /**
     * Null until a matching feed with a positive amount is linked; JackpotWidget counts and shows
     * only games where this is set.
     */
    private JackpotFeed feedData;
    private String gameIcon;
    private String id;
    /**
     * Its id is the key that a feed's progressive id must equal for this game to receive feed
     * data, so a game without it never gets a feed.
     */
    private JackpotData jackpotData;
    private String providerIcon;

    /**
     * Built only from the nested "button" JSON object in parse; any field whose key is absent
     * stays null.
     */
    public static class GameButton {
        private String casinoCategoryId;
        private String casinoLobbyId;
        private String linkId;
        private LinkType linkType;
        private String text;

        /**
         * Parsed case-insensitively from the "linkType" text, and text that matches no name
         * becomes GAME, not UNKNOWN.
         */
        public enum LinkType {
            GAME,
            CASINO_CATEGORY,
            CASINO_LOBBY,
            CASINO_WIDGET,
            UNKNOWN;

            /**
             * Returns a new array on each call, holding every constant in declaration order, with
             * the same contents as values().
             */
            public static LinkType[] all() {
                return new LinkType[]{GAME, CASINO_CATEGORY, CASINO_LOBBY, CASINO_WIDGET, UNKNOWN};
            }
        }

        public String getCasinoCategoryId() {
            return this.casinoCategoryId;
        }

        public String getCasinoLobbyId() {
            return this.casinoLobbyId;
        }

        public String getLinkId() {
            return this.linkId;
        }

        public LinkType getLinkType() {
            return this.linkType;
        }

        public String getText() {
            return this.text;
        }

        public void setCasinoCategoryId(String casinoCategoryId) {
            this.casinoCategoryId = casinoCategoryId;
        }

        public void setCasinoLobbyId(String casinoLobbyId) {
            this.casinoLobbyId = casinoLobbyId;
        }

        public void setLinkId(String linkId) {
            this.linkId = linkId;
        }

        public void setLinkType(LinkType linkType) {
            this.linkType = linkType;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Built from the nested "jackpotData" JSON object; its id is compared with JackpotFeed
     * progressive ids when feeds are linked.
     */
    public static class JackpotData {
        private String iconUrl;
        private String id;
        private String title;
        private JackpotType type;

        /**
         * Parsed case-insensitively from the "type" text, and unmatched text becomes UNKNOWN.
         */
        public enum JackpotType {
            JACKPOT_CARDS,
            EGYPT_QUEST,
            BELL_LINK,
            CLOVER_CHANCE,
            HIGH_CASH,
            JACKPOT_PLAY,
            JACKPOT_KING,
            RAPID_FIRE_JACKPOTS,
            LEGENDARY_JACKPOTS,
            UNKNOWN;

            /**
             * Like LinkType.all(), returns a new array of every constant in declaration order.
             */
            public static JackpotType[] all() {
                return new JackpotType[]{JACKPOT_CARDS, EGYPT_QUEST, BELL_LINK, CLOVER_CHANCE, HIGH_CASH, JACKPOT_PLAY, JACKPOT_KING, RAPID_FIRE_JACKPOTS, LEGENDARY_JACKPOTS, UNKNOWN};
            }
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public String getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }

        public JackpotType getType() {
            return this.type;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(JackpotType jackpotType) {
            this.type = jackpotType;
        }
    }

    /**
     * Reads one JSON object at the parser's position, where each FieldReader names one key and
     * stores that key's text. Returns null when the id is empty, so callers must drop null
     * results. Example: {"id":"g1","button":{"linkType":"casino_lobby"}} gives a game with id g1
     * and a button of type CASINO_LOBBY, while an object with only "gameIcon" gives null.
     */
    public static LobbyGame parse(ClientContext clientContext, JsonParser jsonParser) throws IOException {
        final LobbyGame lobbyGame = new LobbyGame();
        JsonStreamParser.readFields(jsonParser, new JsonStreamParser.FieldReader("id") {
            @Override
            public void readValue(JsonParser jsonParser) throws IOException {
                lobbyGame.setId(jsonParser.getText());
            }
        }, new JsonStreamParser.FieldReader("backgroundImage") {
            @Override
            public void readValue(JsonParser jsonParser) throws IOException {
                lobbyGame.setBackgroundImage(jsonParser.getText());
            }
        }, new JsonStreamParser.FieldReader("gameIcon") {
            @Override
            public void readValue(JsonParser jsonParser) throws IOException {
                lobbyGame.setGameIcon(jsonParser.getText());
            }
        }, new JsonStreamParser.FieldReader("providerIcon") {
            @Override
            public void readValue(JsonParser jsonParser) throws IOException {
                lobbyGame.setProviderIcon(jsonParser.getText());
            }
        }, new JsonStreamParser.FieldReader("button") {
            @Override
            public void readValue(JsonParser jsonParser) throws IOException {
                // The button is assigned even when the nested object has none of the listed keys,
                // which leaves all its fields null.
                final GameButton gameButton = new GameButton();
                JsonStreamParser.readFields(jsonParser,
                        new JsonStreamParser.FieldReader("text") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                gameButton.setText(jsonParser.getText());
                            }
                        }, new JsonStreamParser.FieldReader("linkType") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                // Null text leaves linkType unset instead of applying the GAME
                                // default.
                                String text = jsonParser.getText();
                                if (text != null) {
                                    // Every constant is compared with no break; the names are
                                    // distinct, so at most one can match. Example: "Casino_Widget"
                                    // gives CASINO_WIDGET, while "video" stays GAME.
                                    GameButton.LinkType matchedType = GameButton.LinkType.GAME;
                                    for (GameButton.LinkType linkType : GameButton.LinkType.values()) {
                                        if (text.equalsIgnoreCase(linkType.name())) {
                                            matchedType = linkType;
                                        }
                                    }
                                    gameButton.setLinkType(matchedType);
                                }
                            }
                        }, new JsonStreamParser.FieldReader("casinoCategoryId") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                gameButton.setCasinoCategoryId(jsonParser.getText());
                            }
                        }, new JsonStreamParser.FieldReader("casinoLobbyId") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                gameButton.setCasinoLobbyId(jsonParser.getText());
                            }
                        }, new JsonStreamParser.FieldReader("linkId") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                gameButton.setLinkId(jsonParser.getText());
                            }
                        });
                lobbyGame.setButton(gameButton);
            }
        }, new JsonStreamParser.FieldReader("jackpotData") {
            @Override
            public void readValue(JsonParser jsonParser) throws IOException {
                // As with the button, jackpot data is set whenever the key is present, even with
                // no inner keys. Its id may then be null, and no feed will link to this game.
                final JackpotData jackpotData = new JackpotData();
                JsonStreamParser.readFields(jsonParser,
                        new JsonStreamParser.FieldReader("id") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                jackpotData.setId(jsonParser.getText());
                            }
                        }, new JsonStreamParser.FieldReader("type") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                String text = jsonParser.getText();
                                if (text != null) {
                                    // Unlike linkType, unmatched text falls back to UNKNOWN here,
                                    // and null text leaves the type null. Example: "bell_link"
                                    // gives BELL_LINK, while "mega" gives UNKNOWN.
                                    JackpotData.JackpotType matchedType = JackpotData.JackpotType.UNKNOWN;
                                    for (JackpotData.JackpotType jackpotType : JackpotData.JackpotType.values()) {
                                        if (text.equalsIgnoreCase(jackpotType.name())) {
                                            matchedType = jackpotType;
                                        }
                                    }
                                    jackpotData.setType(matchedType);
                                }
                            }
                        }, new JsonStreamParser.FieldReader("iconUrl") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                jackpotData.setIconUrl(jsonParser.getText());
                            }
                        }, new JsonStreamParser.FieldReader("title") {
                            @Override
                            public void readValue(JsonParser jsonParser) throws IOException {
                                jackpotData.setTitle(jsonParser.getText());
                            }
                        });
                lobbyGame.setJackpotData(jackpotData);
            }
        });
        // A game whose id StringUtils.isEmpty rejects is discarded, however many other fields were
        // read.
        if (!StringUtils.isEmpty(lobbyGame.id)) {
            return lobbyGame;
        }
        return null;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public GameButton getButton() {
        return this.button;
    }

    /**
     * A non-null value is what puts the game into JackpotWidget's available list and count.
     */
    public JackpotFeed getFeedData() {
        return this.feedData;
    }

    public String getGameIcon() {
        return this.gameIcon;
    }

    public String getId() {
        return this.id;
    }

    public JackpotData getJackpotData() {
        return this.jackpotData;
    }

    public String getProviderIcon() {
        return this.providerIcon;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setButton(GameButton gameButton) {
        this.button = gameButton;
    }

    /**
     * Called by JackpotWidget.linkFeedJackpots, possibly several times in one linking pass; the
     * last call wins.
     */
    public void setFeedData(JackpotFeed jackpotFeed) {
        this.feedData = jackpotFeed;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJackpotData(JackpotData jackpotData) {
        this.jackpotData = jackpotData;
    }

    public void setProviderIcon(String providerIcon) {
        this.providerIcon = providerIcon;
    }
}
