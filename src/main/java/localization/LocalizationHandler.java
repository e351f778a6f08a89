package localization;

import android.content.Context;

import java.util.Locale;

/** Looks up the app's strings in a requested language. */
public final class LocalizationHandler {
    public final Context context;

    public LocalizationHandler(Context context) {
        this.context = context;
    }

    public static Locale localeFromTag(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }
}
