/*
 * Lists the gallery load states that PictureAdapter.getView turns into row messages.
 */
package de.solnotia.intercomlib.activities;

enum PictureState {
  LOADING, OK, NOT_PAID, NO_CONNECTION, NO_PICTURES, NO_INTERCOM, ADD_ON_CAM, NOT_ACTIVE, NO_CLOUD, NO_SUPPORT
}
