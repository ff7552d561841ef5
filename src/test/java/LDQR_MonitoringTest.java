/*
 * Each test gets a fresh sketch, so no page state carries over between tests. Helpers fake input
 * by setting mouseX, mouseY or key on the sketch before calling draw() or keyPressed(). Assertions
 * read pixels with get(), the pages' public fields, and how many sounds report isPlaying().
 * Pointer input only takes effect once frame() runs draw(), so each check follows the frames that
 * apply it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import processing.core.PApplet;
import processing.sound.SoundFile;

/**
 * Starts the sketch as its main does (settings and setup in a real window, under Xvfb on machines
 * without a display), then stops its own loop and drives draw() frame by frame with the pointer
 * where a finger would be.
 */
@Timeout(60)
class LDQR_MonitoringTest {
  LDQR_Monitoring sketch;

  @BeforeEach
  void start() throws InterruptedException {
    sketch = new LDQR_Monitoring();
    PApplet.runSketch(new String[] {"LDQR_Monitoring"}, sketch);
    // Polls until one frame is counted, so settings and setup have run and the pages exist before
    // the loop is halted.
    while (sketch.frameCount < 1) {
      Thread.sleep(10);
    }
    // From here on draw() runs only when frame() calls it, so each frame sees exactly the pointer
    // the test set.
    sketch.noLoop();
    Thread.sleep(200); // lets a frame already under way finish
  }

  @AfterEach
  void stop() {
    sketch.dispose();
  }

  void frame(int x, int y) {
    sketch.mouseX = x;
    sketch.mouseY = y;
    sketch.g.beginDraw(); // as the sketch's own loop does around each draw()
    sketch.draw();
    sketch.g.endDraw();
  }

  /** A press and a release. */
  void tap(int x, int y) {
    // The release is modelled as moving the pointer to 0,0, a point none of these tests treats as
    // touching anything.
    frame(x, y);
    frame(0, 0);
  }

  /** Frames for ms milliseconds, the pointer alternating between the two points. */
  void frames(int ms, int x1, int y1, int x2, int y2) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    // Even frames use the first point and odd frames the second, about one frame per 16 ms plus
    // draw time.
    for (int i = 0; System.currentTimeMillis() < end; i++) {
      frame(i % 2 == 0 ? x1 : x2, i % 2 == 0 ? y1 : y2);
      Thread.sleep(16);
    }
  }

  /**
   * Runs the key handler directly, without a frame, so any effect that happens inside draw() still
   * needs a frame() afterwards.
   */
  void key(char key) {
    sketch.key = key;
    sketch.keyPressed();
  }

  static int playing(SoundFile[]... groups) {
    // Counts over all the given arrays. The SoundFile class reports playing until its length has
    // passed, so counts are taken straight after the taps.
    return (int) Arrays.stream(groups).flatMap(Arrays::stream).filter(SoundFile::isPlaying).count();
  }

  void assertGrey(int grey, int x, int y) {
    // Multiplying by 0x010101 copies one grey level into red, green and blue, for example 220
    // gives 0xdcdcdc, and the mask drops alpha from get().
    assertEquals(grey * 0x010101, sketch.get(x, y) & 0xffffff, "at " + x + "," + y);
  }

  @Test
  void startShowsRingAndSunOnCream() {
    assertEquals(800, sketch.width);
    frame(0, 0);
    assertEquals(0xfff8c4, sketch.get(20, 20) & 0xffffff, "cream background");
    for (int i = 0; i < 15; i++) {
      // Fifteen points evenly spaced on a circle of radius 266 about 400,400; i = 0 gives 666,400.
      double a = i * 2 * Math.PI / 15;
      assertGrey(220, (int) (400 + 266 * Math.cos(a)), (int) (400 + 266 * Math.sin(a)));
    }
    assertGrey(220, 400, 400);
    // The pointer stays two frames on square 666,400 before that square is expected in grey 125
    // instead of 220.
    frame(666, 400);
    frame(666, 400);
    assertGrey(125, 666, 400);
  }

  @Test
  void keysSwitchPages() {
    char[] keys = {'2', '3', '4', '1'};
    int[] states = {20, 30, 40, 10};
    for (int i = 0; i < keys.length; i++) {
      key(keys[i]);
      assertEquals(states[i], sketch.state);
    }
    // An unlisted key leaves the state at 10, where '1' has just put it.
    key('x');
    assertEquals(10, sketch.state);
    key('2');
    assertFalse(sketch.page1.quit);
    // The quit flag is set during draw(), not by the key, as the false-then-true checks show.
    frame(0, 0);
    assertTrue(sketch.page1.quit);
    key('4'); // skipping a page quits the one left
    frame(0, 0);
    assertTrue(sketch.page2.quit);
    key('3');
    frame(0, 0);
    key('1'); // and so does going back
    frame(0, 0);
    assertTrue(sketch.page3.quit);
  }

  @Test
  void page1RingFadesLoopsAndSunPlaysOneSound() throws InterruptedException {
    // Alternating between two ring squares keeps the pointer moving, so volLoop1 must climb above
    // 90. The later 2.5 s held still must bring it down by more than 10.
    frames(1100, 666, 400, 643, 508); // squares 1 and 2 of the ring
    float raised = sketch.page1.volLoop1;
    assertTrue(raised > 90, "volume after moving for a second: " + raised);
    frames(2500, 666, 400, 666, 400);
    assertTrue(sketch.page1.volLoop1 < raised - 10, "volume after keeping still: " + sketch.page1.volLoop1);

    LDQR_Monitoring.Page1 page = sketch.page1;
    assertEquals(0, playing(page.sun, page.birds));
    tap(400, 400);
    assertEquals(1, playing(page.sun, page.birds));
    // A second tap while the first sound plays still leaves exactly one playing.
    tap(400, 400);
    assertEquals(1, playing(page.sun, page.birds));
  }

  @Test
  void page2WindowFadesLoopsAndDogBarks() throws InterruptedException {
    LDQR_Monitoring.Page2 page = sketch.page2;
    key('2');
    frames(500, 355, 335, 355, 335);
    assertTrue(page.fadeIn);
    // Holding 355,335 sets the y levels to 50, 70, 80 and 50 while x rises, faster for the kids
    // loop than for ocean 1.
    assertEquals(50, page.volLoopOcean1.y);
    assertEquals(70, page.volLoopOcean2.y);
    assertEquals(80, page.volLoopKids.y);
    assertEquals(50, page.volLoopBirds.y);
    assertTrue(page.volLoopOcean1.x > 0 && page.volLoopKids.x > page.volLoopOcean1.x);

    frame(0, 0);
    assertTrue(page.fadeOut);
    for (float target : new float[] {page.volLoopOcean1.y, page.volLoopOcean2.y, page.volLoopKids.y, page.volLoopBirds.y}) {
      assertEquals(0, target);
    }

    frame(445, 335);
    assertEquals(0, playing(page.Chien));
    // Puts the bark timer one millisecond in the past, so the bark is due on the next frames
    // without waiting.
    page.nextChienTimer = sketch.millis() - 1;
    frame(445, 335);
    frame(445, 335);
    assertEquals(1, playing(page.Chien));
  }

  @Test
  void page3JumpsPlayPannedSoundsThenSong() {
    LDQR_Monitoring.Page3 page = sketch.page3;
    key('3');
    tap(320, 390);
    assertEquals(1, playing(page.sonsCourt));
    // A tap at x 320 pans left (-1) and a press at 480 pans right (1).
    assertEquals(-1, page.panning);
    frame(480, 390);
    frame(480, 390);
    frame(0, 0);
    assertEquals(1, page.panning);
    assertEquals(2, page.nberJumps);
    for (int jump = 3; jump <= 10; jump++) {
      tap(320, 390);
    }
    assertEquals(0, playing(page.sonsLongs));
    // The 11th jump is the first to play a long sound, and the 20th starts the song.
    tap(320, 390);
    assertEquals(1, playing(page.sonsLongs));
    for (int jump = 12; jump <= 19; jump++) {
      tap(320, 390);
    }
    assertFalse(page.songStarted);
    tap(320, 390);
    assertTrue(page.songStarted);
    assertTrue(page.song.isPlaying());
  }

  @Test
  void page4PressesPlayAllNineSplotchesThenAFrog() {
    LDQR_Monitoring.Page4 page = sketch.page4;
    key('4');
    frame(325, 525);
    frame(325, 525);
    frame(0, 0);
    assertEquals(1, playing(page.splotchs));
    for (int press = 2; press <= 9; press++) {
      tap(325, 525);
    }
    assertEquals(9, playing(page.splotchs));
    assertEquals(0, playing(page.frog));
    // Nine presses sound all nine splotches, and only the tenth plays a frog.
    tap(325, 525);
    assertEquals(1, playing(page.frog));
  }

  @Test
  void easingCurvesMeetTheirEnds() {
    for (int type = sketch.LINEAR; type <= sketch.SQRT; type++) {
      // EXPONENTIAL never quite reaches its ends, about 0.001 of the span short.
      float tolerance = type == sketch.EXPONENTIAL ? 0.011f : 0.0001f;
      for (int when = sketch.EASE_IN; when <= sketch.EASE_IN_OUT; when++) {
        assertEquals(10, sketch.map2(0, 0, 100, 10, 20, type, when), tolerance, type + "/" + when);
        assertEquals(20, sketch.map2(100, 0, 100, 10, 20, type, when), tolerance, type + "/" + when);
      }
    }
    // Quadratic ease in-out at a quarter of the way gives 2 × 0.25² = 0.125, and at halfway gives
    // 0.5.
    assertEquals(0.5f, sketch.map2(50, 0, 100, 0, 1, sketch.QUADRATIC, sketch.EASE_IN_OUT), 0.0001f);
    assertEquals(0.125f, sketch.map2(25, 0, 100, 0, 1, sketch.QUADRATIC, sketch.EASE_IN_OUT), 0.0001f);
    assertEquals(sketch.map2(30, 0, 100, 0, 1, sketch.QUADRATIC, sketch.EASE_IN),
        sketch.map3(30, 0, 100, 0, 1, 2, sketch.EASE_IN), 0.0001f);
  }

  @Test
  void pointerOnAnEdgeIsOutsideAndTheSunAloneFadesNothing() throws InterruptedException {
    LDQR_Monitoring.Page1 page = sketch.page1;
    // 360 lies 40 from the centre and counts as outside, while 361, at 39, is on the sun.
    tap(360, 400);
    assertEquals(0, playing(page.sun, page.birds));
    tap(361, 400);
    assertEquals(1, playing(page.sun, page.birds));
    // Moving only over the sun for 0.3 s must leave the ring loop volume at 0.
    frames(300, 400, 400, 390, 390);
    assertEquals(0, page.volLoop1);
  }
}
