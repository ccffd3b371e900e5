/*
 * Read-only view of a user's id, names and image; Person implements it.
 */
package com.dorvobex.models;

import java.io.Serializable;

public interface Profile extends Serializable {
    public String getFirstname();
    public String getImage();
    public String getLastname();
    public String getUserId();
}
