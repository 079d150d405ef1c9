package cn.norvavio.moffice.spreadsheet;

/** Names of the spreadsheet usage events sent through OfficeApp.trackEvent. */
public enum UsageEvent {
  function_selection_bybutton
}
