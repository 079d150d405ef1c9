package cn.norvavio.moffice.presentation;

/** The presentation a SlideController pairs with its slide view; the controller only hands it on. */
public interface PresentationModel {
}
