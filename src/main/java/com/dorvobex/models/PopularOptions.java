/*
 * A list of options, each pairing a display label with a parameter value, plus the index of the
 * selected one; labels, the selected option and lookups by parameter all read that one list.
 */
package com.dorvobex.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class PopularOptions {

	public static class PopularOption {

		@JsonProperty("label") private String label;
		@JsonProperty("param") private String param;

	    public String getLabel() {
            return label;
        }

	    public String getParam() {
            return param;
        }
	}

    @JsonProperty("selected") private int selected;
    /**
     * Starts empty rather than null, so the loops below still work when the "options" key is
     * absent.
     */
    @JsonProperty("options") private List<PopularOption> options = new ArrayList<PopularOption>();

    @JsonAnySetter
    public void ignoredField(String propertyName, Object value) { }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<PopularOption> getOptions() {
        return options;
    }

    /**
     * selected must lie within options; with an empty list and the default 0, get throws
     * IndexOutOfBoundsException.
     */
    public PopularOption getSelectedOption() {
        return options.get(selected);
    }

    public String[] getLabels() {
        String[] result = new String[options.size()];
        for (int index = 0; index < options.size(); index++) {
            result[index] = options.get(index).getLabel();
        }
        return result;
    }

    /**
     * Returns the first index whose param equals paramValue, or -1; e.g. params "a","b","a" with
     * "a" gives 0. paramValue must not be null, since equals is called on it.
     */
    public int getIndexByParam(String paramValue) {
        int result = -1;
        for (int index = 0; index < options.size(); index++) {
            if (paramValue.equals(options.get(index).getParam())) {
                result = index;
                break;
            }
        }
        return result;
    }


    public static class ResponseModel extends com.dorvobex.models.ResponseModel<PopularOptions> { }
}
