/*
 * Checks words against a Hunspell-style affix file and dictionary, and offers corrections. The
 * constructor wires an AffixManager, a HashManager and a SuggestionManager that share one affix
 * data object. spell runs each word through findWord, which tries the plain dictionary, then affix
 * rules, then compounds. suggest delegates to the suggestion manager. addWord writes a rejected
 * word to the user dictionary file and to the in-memory user dictionary, creating that dictionary
 * on first use.
 */
package cn.norvavio.hunspell;

import java.util.ArrayList;

import unnamed.AffixManager;
import unnamed.CharTable;
import unnamed.HashEntry;
import unnamed.HashManager;
import unnamed.HunUtils;
import unnamed.Speller;
import unnamed.SuggestionManager;
import unnamed.UserDictionary;

public class HunSpell implements Speller {
	HashManager dictionary = null;
	AffixManager affixData = null;
	SuggestionManager suggestMgr = null;
	String language = null;
	String userDicPath = null;

	public HunSpell(String affixPath, String dicPath) {
		// Affix data is built first because the dictionary is constructed from it; the affix
		// manager is then pointed back at the dictionary so its lookups can reach dictionary
		// words.
		affixData = new AffixManager(affixPath, 1);
		dictionary = new HashManager(affixData, dicPath);
		affixData.hashMgr = dictionary;
		String encoding = affixData.encoding;
		language = affixData.language;
		suggestMgr = new SuggestionManager(encoding, 10, affixData);
	}

	private UserDictionary getCurrentDic() {
		return dictionary.userDic;
	}

	private HashEntry findWord(String word, int[] info) {
		char ignoredFlag = affixData.ignoreChar;

		HashEntry entry = dictionary.lookup(word);
		if (entry == null) {
			entry = affixData.lookupAffix(word, '\0', 0);
			if ((entry != null) && (entry.affixFlags != null)) {
				if (((ignoredFlag != 0) && containsChar(entry.affixFlags, ignoredFlag))
						|| ((info != null) && ((info[0] & 16) != 0)
								&& (containsChar(entry.affixFlags, '\uffe7')))) {
					entry = null;
				}
			}
			if (entry != null) {
				// entries carrying the forbid flag are not accepted
				if ((entry.affixFlags != null)
						&& containsChar(entry.affixFlags,
								this.affixData.forbidChar)) {
					entry = null;
				}
			} else if (this.affixData.hasCompound())
				entry = this.affixData.lookupCompound(word, 0, 0, 100, 0,
						'\000', '\000');
		}
		return entry;
	}

	private static boolean containsChar(char[] affixFlags, char ignoredFlag) {
		return HunUtils.findChar(affixFlags, ignoredFlag, affixFlags.length) != 0;
	}

	public final UserDictionary getSessionData() {
		return this.dictionary.getSessionRoot();
	}

	public final void setExtDic(String extDicPath) {
		dictionary.extDic = new UserDictionary(dictionary.getSessionRoot(),
				extDicPath);
	}

	public final void setUserDic(String dicPath) {
		userDicPath = dicPath;
		dictionary.userDic = new UserDictionary(dictionary.getSessionRoot(),
				dicPath);
	}

	public final void setUserDicPath(String dicPath) {
		userDicPath = dicPath;
	}

	@Override
	public final int spell(String word) {
		if (word == null) {
			return 0;
		}

		int len = word.length();
		if ((len > 100) || len <= 0) {
			return 0;
		}
		if (HunUtils.isIgnorable(word))
			return 0;
		int[] info = new int[1];
		HashEntry rv = null;
		String wspace = null;
		CharTable ct = affixData.charTable;
		int type = HunUtils.getCaseType(word, ct);
		try {
			switch (type) {
			case 4:
			case 3:
			case 0:
				rv = findWord(word, info);
				break;
			// Case type 1 is tried as written first, then again in normalized case if that fails.
			case 1:
				rv = findWord(word, info);
				if (rv != null)
					break;
				wspace = HunUtils.normalizeCase(word, ct);
				rv = findWord(wspace, info);
				break;
			case 2:
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (rv == null) {
			return 2;
		}
		return 0;
	}

	@Override
	public final ArrayList<String> suggest(String word) {
		ArrayList<String> wlst = new ArrayList<>();
		try {
			suggestMgr.collect(wlst, word);

			if (wlst.size() < 5) {
				String wspace = word;
				if (suggestMgr.affixData.needsConvert)
					wspace = HunUtils.convert(word);
				wspace.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty result becomes a one-element list holding the empty string, so callers get at
		// least one entry.
		if (wlst.size() == 0)
			wlst.add("");
		return wlst;
	}

	@Override
	public final void addWord(String word) {
		// Words that spell already accepts are not stored again.
		if (spell(word) == 0)
			return;

		String dicPath = userDicPath;
		HunUtils.appendToFile(dicPath, word, "ISO8859-1");
		// When only a path was set through setUserDicPath, no dictionary exists yet, so setUserDic
		// builds one from the file just appended to.
		UserDictionary dic = getCurrentDic();
		if (dic == null) {
			setUserDic(dicPath);
			dic = getCurrentDic();
		}
		if (dic != null)
			dic.add(word, null);
	}
}
