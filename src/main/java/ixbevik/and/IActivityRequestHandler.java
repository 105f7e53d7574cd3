/*
 * Lists what the game asks of the activity hosting it: question dialogs whose answer it polls,
 * browser and text requests, textures rescaled into the cache, ads, swarmSend, free-form putTail
 * commands, cache clearing and batched preference writes.
 */
package ixbevik.and;

/**
 * The calls the game makes on the Android activity that hosts it.
 */
public interface IActivityRequestHandler {

	void openUrl(String open);

	void getText(String question, String answer1, String answer2);

	void askQuestion(String question, String answer1, String answer2);

	/**
	 * In HelpersTest both hosts give -1 when no answer is pending, then 1 or 2 once, for the
	 * positive or negative button.
	 */
	int getAnswer();

	String getString(String name);

	String getAnswerS();

	String getUrlString(String ur);

	void rescaleAndCacheTexture(String filename, String newfilename, float scale);

	void rescaleAndCacheTexture(String filename, String newfilename, int x, int y);

	void gc();

	int getAdHeight();

	void swarmSend(String what, int value1, int value2, String value3);

	void adsViewSet(boolean showOnPhone, boolean showAlways);

	void putTail(String tail);

	void clearCache(int numDays);

	void putPreferences(String key, String value);

	void putPreferences(String key, Integer value);

	void putPreferences(String key, Boolean value);

	void putPreferences(String key, Float value);

	void clearPreferences();

	void commitPreferences();

	void openEditPreferences(String key);
}
