// Stand-in for Play games services (not served): its API, scope and the current player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final PlayersApi Players = new PlayersApi();

    public static class PlayersApi {
        /** The signed-in player while the client is connected, else null. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? GoogleApiClient.signedInPlayer() : null;
        }
    }
}
