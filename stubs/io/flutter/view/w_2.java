// Stand-in for the host engine's interface that the app's channel handlers implement.
package io.flutter.view;

/** The calls the host engine makes on the app's channel handlers. */
public interface w_2 {
    void setCursorIcon(String cursor);

    String getStringResource(String name, String languageCode);
}
