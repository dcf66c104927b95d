/*
 * Four transition kinds, each carrying a Playable; because the class is sealed, a when over them
 * needs no else.
 */
package com.zendevia.player.common

sealed class Transition(val playable: Playable) {
    class Repeat(playable: Playable) : Transition(playable)

    class Auto(playable: Playable) : Transition(playable)

    class Seek(playable: Playable) : Transition(playable)

    class PlaylistChanged(playable: Playable) : Transition(playable)
}
