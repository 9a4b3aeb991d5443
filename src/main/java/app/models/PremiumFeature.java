/*
 * Immutable title and description for one premium row, fixed when built and handed to
 * FeatureAdapter in a list.
 */
package app.models;

/**
 * One row of the premium screen.
 */
public class PremiumFeature {
    private final String title;
    private final String description;

    public PremiumFeature(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
