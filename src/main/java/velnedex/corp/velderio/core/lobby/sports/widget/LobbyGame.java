package velnedex.corp.velderio.core.lobby.sports.widget;

import com.fasterxml.jackson.core.JsonParser;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;

import java.io.IOException;

/**
 * Casino game tile for the lobby. parse() never fills feedData. JackpotWidget.linkFeedJackpots
 * sets it later, and only games that have it count as available jackpots.
 */
public class LobbyGame {
    private String backgroundImage;
    private GameButton button;
    /**
     * Not read from the JSON. It is assigned by JackpotWidget from a matching JackpotFeed.
     */
    private JackpotFeed feedData;
    private String gameIcon;
    private String id;
    private JackpotData jackpotData;
    private String providerIcon;

    /**
     * Button on a game tile. linkType stays null when the field is absent or null in the input.
     */
    public static class GameButton {
        private String casinoCategoryId;
        private String casinoLobbyId;
        private String linkId;
        private LinkType linkType;
        private String text;

        public enum LinkType {
            GAME,
            CASINO_CATEGORY,
            CASINO_LOBBY,
            CASINO_WIDGET,
            UNKNOWN;

            /**
             * New array on each call, in declaration order. Keep it in step with the constants.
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

        public void setCasinoCategoryId(String str) {
            this.casinoCategoryId = str;
        }

        public void setCasinoLobbyId(String str) {
            this.casinoLobbyId = str;
        }

        public void setLinkId(String str) {
            this.linkId = str;
        }

        public void setLinkType(LinkType linkType2) {
            this.linkType = linkType2;
        }

        public void setText(String str) {
            this.text = str;
        }
    }

    /**
     * Its id is matched against JackpotFeed.progressiveId to link live amounts to the game.
     */
    public static class JackpotData {
        private String iconUrl;
        private String id;
        private String title;
        private JackpotType type;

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
             * New array on each call, in declaration order. Keep it in step with the constants.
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

        public void setIconUrl(String str) {
            this.iconUrl = str;
        }

        public void setId(String str) {
            this.id = str;
        }

        public void setTitle(String str) {
            this.title = str;
        }

        public void setType(JackpotType jackpotType) {
            this.type = jackpotType;
        }
    }

    /**
     * Builds a game from one JSON object. Returns null when id is missing or empty, so callers
     * must drop null results. Button and jackpotData objects are attached even when none of their
     * fields were present.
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
                                String o1 = jsonParser.getText();
                                // A null value leaves linkType null rather than defaulting.
                                if (o1 != null) {
                                    // Unrecognised values fall back to GAME, while JackpotType
                                    // below falls back to UNKNOWN. Matching ignores case, so
                                    // "casino_lobby" maps to CASINO_LOBBY.
                                    GameButton.LinkType valueOf = GameButton.LinkType.GAME;
                                    // There is no break, but constant names are distinct, so at
                                    // most one can match.
                                    for (GameButton.LinkType linkType : GameButton.LinkType.values()) {
                                        if (o1.equalsIgnoreCase(linkType.name())) {
                                            valueOf = linkType;
                                        }
                                    }
                                    gameButton.setLinkType(valueOf);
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
                // Attached only after its fields are read, so an exception while reading leaves
                // the game without a button.
                lobbyGame.setButton(gameButton);
            }
        }, new JsonStreamParser.FieldReader("jackpotData") {
            @Override
            public void readValue(JsonParser jsonParser) throws IOException {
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
                                String o1 = jsonParser.getText();
                                // As with linkType, a null value leaves type null.
                                if (o1 != null) {
                                    // Any value not named in the enum becomes UNKNOWN instead of
                                    // failing the parse.
                                    JackpotData.JackpotType valueOf = JackpotData.JackpotType.UNKNOWN;
                                    for (JackpotData.JackpotType jackpotType : JackpotData.JackpotType.values()) {
                                        if (o1.equalsIgnoreCase(jackpotType.name())) {
                                            valueOf = jackpotType;
                                        }
                                    }
                                    jackpotData.setType(valueOf);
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
                // A jackpotData without an id is still kept, but it never receives feed data in
                // JackpotWidget.
                lobbyGame.setJackpotData(jackpotData);
            }
        });
        // Games without an id are discarded here.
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

    public void setBackgroundImage(String str) {
        this.backgroundImage = str;
    }

    public void setButton(GameButton gameButton) {
        this.button = gameButton;
    }

    public void setFeedData(JackpotFeed jackpotFeed) {
        this.feedData = jackpotFeed;
    }

    public void setGameIcon(String str) {
        this.gameIcon = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setJackpotData(JackpotData jackpotData2) {
        this.jackpotData = jackpotData2;
    }

    public void setProviderIcon(String str) {
        this.providerIcon = str;
    }
}
