package unnamed;

import com.google.zxing.client.result.CalendarParsedResult;

/**
 * Parses a calendar event from text that contains a VEVENT block, using a
 * simple property search.
 */
final class IcsEventParser extends Base {

  private IcsEventParser() {
  }

  /**
   * Parses the event.
   *
   * @param result {@link MediaPart} whose text is parsed
   * @return {@link CalendarParsedResult} if the text contains a VEVENT block and valid values, or null otherwise
   */
  public static CalendarParsedResult parseEvent(MediaPart result) {
    String contents = result.getText();
    if (contents == null) {
      return null;
    }
    int eventStart = contents.indexOf("BEGIN:VEVENT");
    if (eventStart < 0) {
      return null;
    }
    int eventEnd = contents.indexOf("END:VEVENT");
    if (eventEnd < 0) {
      return null;
    }

    String summary = IcsUtil.findProperty("SUMMARY", contents, true);
    String start = IcsUtil.findProperty("DTSTART", contents, true);
    String end = IcsUtil.findProperty("DTEND", contents, true);
    try {
      // The constructor can throw IllegalArgumentException for invalid values
      return new CalendarParsedResult(summary, start, end, null, null, null);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

}
