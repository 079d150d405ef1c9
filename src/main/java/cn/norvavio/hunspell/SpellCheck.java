/*
 * Hands out one HunSpell per language code, caching each one after it is built. Each speller loads
 * the .aff and .dic files named after the code's language and region under the configured path. An
 * optional _ext.dic is attached. An _user.dic is loaded if present; otherwise only its path is
 * kept for addWord to write to.
 */
package cn.norvavio.hunspell;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.HunUtils;
import unnamed.Speller;
import unnamed.SpellChecker;
import unnamed.UserDictionary;

public class SpellCheck implements SpellChecker {
	String mPath = null;
	Map<Integer, HunSpell> spellCache = new HashMap<>();
	UserDictionary dictData = null;

	public SpellCheck() {
	}

	public SpellCheck(String path) {
		mPath = path;
	}

	@Override
	public final void setPath(String path) {
		mPath = path;
	}

	@Override
	public final Speller getSpeller(int lang) {
		HunSpell rsp = null;

		String language = HunUtils.getLang(lang);
		String country = HunUtils.getRegion(lang);

		if ((language != null) && (country != null)) {
			rsp = spellCache.get(lang);
			if (rsp == null) {
				// With mPath "/dics/", language "en" and country "US" this gives "/dics/enUS", so
				// mPath must end in a separator.
				String path = mPath + language + country;
				String affPath = path + ".aff";
				String dicPath = path + ".dic";
				File affFile = new File(affPath);
				File dicFile = new File(dicPath);
				if (affFile.exists() && dicFile.exists()) {
					rsp = new HunSpell(affPath, dicPath);
					spellCache.put(lang, rsp);

					String extDicPath = path + "_ext.dic";
					File extDicFile = new File(extDicPath);
					if (extDicFile.exists()) {
						rsp.setExtDic(extDicPath);
					}
					extDicPath = path + "_user.dic";
					extDicFile = new File(extDicPath);
					if (!extDicFile.exists())
						rsp.setUserDicPath(extDicPath);
					else {
						rsp.setUserDic(extDicPath);
					}
					// Holds the session data of whichever speller was created most recently.
					dictData = rsp.getSessionData();
				} else {
					// Nothing is cached on failure, so a later call for the same code tries the
					// files again.
					rsp = null;
				}
			}
		}

		return rsp;
	}
}
