package ixbevik.klondikesolitairehd;

/**
 * A level of the game: the one being played is GameAppKlondikeSolitaire.level.
 */
public class KSGame {
}
