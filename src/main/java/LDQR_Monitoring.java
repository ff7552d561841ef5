import processing.core.PApplet;
import processing.core.PVector;
import processing.data.IntList;
import processing.sound.SoundFile;

public class LDQR_Monitoring extends PApplet {
  final int LINEAR = 0;
  final int QUADRATIC = 1;
  final int CUBIC = 2;
  final int QUARTIC = 3;
  final int QUINTIC = 4;
  final int SINUSOIDAL = 5;
  final int EXPONENTIAL = 6;
  final int CIRCULAR = 7;
  final int SQRT = 8;
  // Type：define the ease functions to map the value (When value is not linear）

  // easein = start out slowly, finishing quickly
  // easeout = slowly to finish, starting quickly
  // easeinout = start and finish slowly
  final int EASE_IN = 0;
  final int EASE_OUT = 1;
  final int EASE_IN_OUT = 2;

  int state = 10; // Main state machine - page1(10), page2(20), page3(30), page4(40)

  Page1 page1; //1st window, random sounds when touching the sun
  Page2 page2; //2nd window, louder as window opens
  Page3 page3; //3rd window, jumps & music when jumping
  Page4 page4; //4th window, play a random sound each time

  public void setup() {
    background(255, 248, 196);

    page1 = new Page1(this);
    page2 = new Page2(this);
    page3 = new Page3(this);
    page4 = new Page4(this);
  }

  public void draw() {
    background(255, 248, 196);

    // Each page first calls the other pages with quit set, which sets their loops to amp 0;
    // without it, loops started in a page's constructor would keep playing at their last volume
    // after switching to any other page.
    switch (state) {
      case 10:
        page2.draw(true);
        page3.draw(true);
        page1.draw(false);
        break;
      case 20:
        page1.draw(true);
        page3.draw(true);
        page2.draw(false);
        break;
      case 30:
        page1.draw(true);
        page2.draw(true);
        page3.draw(false);
        break;
      case 40:
        page1.draw(true);
        page2.draw(true);
        page3.draw(true);
        page4.draw();
        break;
    }
  }

  public void keyPressed() { //used to navigate between pages
    // Digits '1' to '4' have char codes 49 to 52, so subtracting 48 gives 1 to 4; any other key
    // falls through every case and leaves the state unchanged.
    switch (PApplet.parseInt(key) - 48) { //convert char to int
    case 1:
      println("Page 1");
      state = 10;
      break;
    case 2:
      println("Page 2");
      state = 20;
      break;
    case 3:
      println("Page 3");
      state = 30;
      break;
    case 4:
      println("Page 4");
      state = 40;
      break;
    }
  }

  //map the value with easing animation
  public float map2(float value, float start1, float stop1, float start2, float stop2, int type, int when) {
    float b = start2;
    float c = stop2 - start2;
    float x = value - start1;
    float y = stop1 - start1;
    float p = 0.5f; // For square effect

    switch (type) {

    case LINEAR:
      return c * x / y + b;

    case QUADRATIC:
      if (when == EASE_IN) {
        x /= y;
        return c * x * x + b;

      } else if (when == EASE_OUT) {
        x /= y;
        return -c * x * (x - 2) + b;

      } else if (when == EASE_IN_OUT) {
        // In-out curves rescale x to 0..2 so the first half (x < 1) eases in and the second half
        // eases out; e.g. value 75 of 0..100 gives x = 1.5.
        x /= y / 2;
        if (x < 1)
          return c / 2 * x * x + b;
        // Shifts x to 0..1 for the second half; the result meets c at x = 1, so the curve ends
        // exactly at stop2.
        x--;
        return -c / 2 * (x * (x - 2) - 1) + b;
      }
      break;


    case CUBIC:
      if (when == EASE_IN) {
        x /= y;
        return c * x * x * x + b;

      } else if (when == EASE_OUT) {
        x /= y;
        x--;
        return c * (x * x * x + 1) + b;

      } else if (when == EASE_IN_OUT) {
        x /= y / 2;
        if (x < 1)
          return c / 2 * x * x * x + b;
        // Shifts x to -1..0 so the cubic rises from c/2 back up to c.
        x -= 2;
        return c / 2 * (x * x * x + 2) + b;
      }
      break;

    case QUARTIC:
      if (when == EASE_IN) {
        x /= y;
        return c * x * x * x * x + b;

      } else if (when == EASE_OUT) {
        x /= y;
        x--;
        return -c * (x * x * x * x - 1) + b;

      } else if (when == EASE_IN_OUT) {
        x /= y / 2;
        if (x < 1)
          return c / 2 * x * x * x * x + b;
        x -= 2;
        return -c / 2 * (x * x * x * x - 2) + b;
      }
      break;


    case QUINTIC:
      if (when == EASE_IN) {
        x /= y;
        return c * x * x * x * x * x + b;

      } else if (when == EASE_OUT) {
        x /= y;
        x--;
        return c * (x * x * x * x * x + 1) + b;

      } else if (when == EASE_IN_OUT) {
        x /= y / 2;
        if (x < 1)
          return c / 2 * x * x * x * x * x + b;
        x -= 2;
        return c / 2 * (x * x * x * x * x + 2) + b;
      }
      break;

    case SINUSOIDAL:
      if (when == EASE_IN) {
        // Adding c cancels -c*cos(0), so value start1 maps to start2 and value stop1 maps to
        // stop2.
        return -c * cos(x / y * (PI / 2)) + c + b;

      } else if (when == EASE_OUT) {
        return c * sin(x / y * (PI / 2)) + b;

      } else if (when == EASE_IN_OUT) {
        return -c / 2 * (cos(PI * x / y) - 1) + b;
      }
      break;

    case EXPONENTIAL:
      if (when == EASE_IN) {
        // This curve never reaches start2 exactly: at x = 0 it gives c * 2^-10, about 0.001 of the
        // span.
        return c * pow(2, 10 * (x / y - 1)) + b;

      } else if (when == EASE_OUT) {
        return c * (-pow(2, -10 * x / y) + 1) + b;

      } else if (when == EASE_IN_OUT) {
        x /= y / 2;
        if (x < 1)
          return c / 2 * pow(2, 10 * (x - 1)) + b;
        x--;
        return c / 2 * (-pow(2, -10 * x) + 2) + b;
      }
      break;

    case CIRCULAR:
      if (when == EASE_IN) {
        x /= y;
        // Input outside [start1, stop1] makes 1 - x*x negative and sqrt returns NaN.
        return -c * (sqrt(1 - x * x) - 1) + b;

      } else if (when == EASE_OUT) {
        x /= y;
        x--;
        return c * sqrt(1 - x * x) + b;

      } else if (when == EASE_IN_OUT) {
        x /= y / 2;
        if (x < 1)
          return -c / 2 * (sqrt(1 - x * x) - 1) + b;
        x -= 2;
        return c / 2 * (sqrt(1 - x * x) + 1) + b;
      }
      break;

    case SQRT:
      if (when == EASE_IN) {
        x /= y;
        // With p = 0.5 this is a square root: halfway in gives about 0.707 of the span.
        return c * pow(x, p) + b;

      } else if (when == EASE_OUT) {
        x /= y;
        return c * (1 - pow(1 - x, p)) + b;

      } else if (when == EASE_IN_OUT) {
        x /= y / 2;
        if (x < 1)
          return c / 2 * pow(x, p) + b;
        return c / 2 * (2 - pow(2 - x, p)) + b;
      }
      break;

    } // end switch

    return 0;
  } // end map2

  /**
   * Same power curve as the SQRT case of map2, but with the exponent v supplied by the caller; v =
   * 2 behaves like quadratic ease-in, and v below 1 rises steeply at first.
   */
  public float map3(float value, float start1, float stop1, float start2, float stop2, float v, int when) {
    float b = start2;
    float c = stop2 - start2;
    float x = value - start1;
    float y = stop1 - start1;
    float p = v; //for freakout effect

    float out = 0;

    if (when == EASE_IN) {
      x /= y;
      out = c * pow(x, p) + b;
    } else if (when == EASE_OUT) {
      x /= y;
      out = c * (1 - pow(1 - x, p)) + b;
    } else if (when == EASE_IN_OUT) {
      x /= y / 2;
      if (x < 1)
        return c / 2 * pow(x, p) + b;
      out = c / 2 * (2 - pow(2 - x, p)) + b;
    }

    return out;
  }

  /**
   * First window: fifteen squares on a circle with the sun square in the middle. Movement across
   * the outer squares fades both ambient loops up, and pressing the sun plays a one-shot sound.
   */
  class Page1 {
    Square[] squares;
    //should be a group of sounds for each sun rays
    SoundFile loop1;
    SoundFile loop2;
    SoundFile[] sun;
    SoundFile[] birds;
    int numsounds_sun = 3;
    int numsounds_birds = 10;
    IntList birds_Order;
    int indexSun = 0;
    int indexBirds = 0;
    float volLoop1 = 0;
    float volLoop2 = 0;
    float objLoop1 = 0;
    float objLoop2 = 0;
    float mappedVol1 = 0;
    float nextTimer = 0; //end time of the current fade
    float lastUpdate = 0;
    int scoreTouched, lastScoreTouched;
    int lastMove = 0;
    /**
     * Ambient loops fade out after 1.5 seconds with no change in the touched-square sum.
     */
    int delta = 1500; //wait for 1.5 seconds without movement till the loop fades out
    int fadein_timer = 1000; //increase to next Obj in 1 second
    int fadeout_timer  = 2000; //decrease to next Obj in 2 seconds
    boolean fadeIn = false;
    boolean moving = false;
    boolean sunPressed = false;
    boolean sunIsPlaying = false;

    boolean quit = false;

    Page1(PApplet p) {
      squares = new Square[16];
      // Radius is a third of the window width; at 800 px the ring has a radius of about 266 px
      // around the centre.
      float r = width/3;
      int numDots = 15; //number of outer dots
      float theta = TWO_PI/numDots;
      int widthDots = 120;
      //from centered at origin
      for (int i=0; i<numDots; i++) {
        float myTheta = i*theta;
        float x = r * cos(myTheta) + width/2;
        float y = r * sin(myTheta) + height/2;
        // Squares are given their top-left corner, so half the width is subtracted to centre each
        // one on its point on the circle. Ids run from 1 to 15, and the sun gets id 16.
        squares[i] = new Square(x - widthDots/2, y - widthDots/2, widthDots, i+1);
      }
      squares[15] = new Square(width/2 - 40, height/2 - 40, 80, 16);

      loop1 = new SoundFile(p, "P1/Planche01_Boucle Riviere.wav");
      loop2 = new SoundFile(p, "P1/PLANCHE01_Boucle Gigales.wav");
      sun = new SoundFile[numsounds_sun];
      sun[0] = new SoundFile(p, "P1/SOLEIL/SOLEIL1(4824).wav");
      sun[1] = new SoundFile(p, "P1/SOLEIL/SOLEIL2(4824).wav");
      sun[2] = new SoundFile(p, "P1/SOLEIL/SOLEIL3(4824).wav");
      birds = new SoundFile[numsounds_birds];
      birds[0] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle01.wav");
      birds[1] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle02.wav");
      birds[2] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle03.wav");
      birds[3] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle04.wav");
      birds[4] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Mouette01.wav");
      birds[5] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Mouette02.wav");
      birds[6] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Mouette03.wav");
      birds[7] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Rossignol02.wav");
      birds[8] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Rossignol03.wav");
      birds[9] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Rossignol04.wav");
      birds_Order = new IntList();
      for (int i = 0; i < numsounds_birds; i++) {
        birds_Order.append(i);
      }
      birds_Order.shuffle(); //randomize the birds order
      startSoundFiles();
    }

    public void draw(boolean _quit) {
      quit = _quit;
      if (!quit) {
        scoreTouched = 0;
        // The sun, index 15, is left out so the touched sum reflects only the outer squares;
        // checkMouseOver runs again in the addition, but it returns the same id.
        for (int i=0; i<squares.length - 1; i++) {
          squares[i].draw();
          if (squares[i].checkMouseOver() != 0) {
            scoreTouched +=  squares[i].checkMouseOver();
          }
        }
        squares[15].draw();

        // A new sun or bird sound waits until every one-shot has finished, so presses never
        // overlap.
        sunIsPlaying = false;
        for (int i=0; i<numsounds_sun; i++) {
          if (sun[i].isPlaying()) {
            sunIsPlaying = true;
          }
        }
        for (int j=0; j<numsounds_birds; j++) {
          if (birds[j].isPlaying()) {
            sunIsPlaying = true;
          }
        }
        //if sun is just touched and nothing is playing yet, play a sun ray/bird sound
        if (squares[15].checkMouseOver() == 16 && !sunPressed) { //if sun has been pressed
          sunPressed = true;
          playSunSound();
          println("Sun pressed");
        } else if (squares[15].checkMouseOver() == 0 && sunPressed) { //if nothing is pressed
          sunPressed = false;
        }

        //detect movement to fade in or out according to delta and timer
        if (lastScoreTouched != scoreTouched && scoreTouched > 0) {
          fadeIn = true;
          lastMove = millis();
          moving = true;
          // A new fade window opens only when the previous one has run out, so a fade in progress
          // keeps its end time.
          if (millis() > nextTimer) {
            lastUpdate = millis();
            nextTimer = millis() + fadein_timer;
          }
        }

        if (millis() - lastMove > delta && moving) { //if the time between each movement is greater than the delta
          fadeIn = false;
          moving = false; //reset moving
          if (millis() > nextTimer) { //start the fade out
            nextTimer = millis() + fadeout_timer;
            lastUpdate = millis(); //update lastUpdate
          }
        }

        // Stored after both movement checks so that the next frame compares against this frame's
        // sum.
        lastScoreTouched = scoreTouched;
        if (fadeIn) {
          objLoop1 = 100;
        } else {
          objLoop1 = 0;
        }

        // Volume moves only while a fade window is open; after it closes, volume stays wherever it
        // reached, even if it fell short of the target.
        if (nextTimer > millis()) { //to lock the sound at X amp until the timer has finished
          updateVolLoop(); //update the Volume LOop for louder/softer
        }
        // Volume 50 of 100 maps to amp 0.5 while volume 25 maps to 0.125, quieter near silence and
        // flatter near full.
        mappedVol1 = map2(volLoop1, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);

        //Volume increases in easeIn and easeOut depending of your location
        loop1.amp(mappedVol1);
        loop2.amp(mappedVol1);

      }

      if (quit) {
        loop1.amp(0);
        loop2.amp(0);
      }
    }

    /**
     * Moves volLoop1 toward objLoop1 by the remaining difference divided by the remaining time,
     * times the time since the last call, so it arrives near the window's end. With a difference
     * of 100, 500 ms left and a 16 ms frame, a step is 3.2. Volume stays within 0..100.
     */
    public void updateVolLoop() {

      float diff = abs(volLoop1 - objLoop1); //calculate the absolute difference to check if we have to increase or decrease
      float timeToReachObj = nextTimer - millis(); //how many ms to reach the objVar when window opened
      float incrementByMs = diff/timeToReachObj; //quantity you will increment your localVar by each ms
      float deltaUpdate = millis() - lastUpdate; //how many ms between each update
      float update = incrementByMs * deltaUpdate; //quantity you will increment your localVar with to arrive at objVar on time
      
      // A 0.1 dead band stops tiny back-and-forth steps once the target is reached.
      if (diff > 0.1) {
        if (objLoop1 > volLoop1) {
          volLoop1 += update;
          if (volLoop1 > 100) {
            volLoop1  = 100;
          }
        } else if (objLoop1 < volLoop1) {
          volLoop1 -= update;
          if (volLoop1 < 0) {
            volLoop1  = 0;
          }
        }
      }

      // Recorded even when no step was taken, so the next step covers only one frame's time.
      lastUpdate = millis(); // reset lastUpdate
    }

    public void quitPage() {
    }

    /**
     * Loops start silent and run for the whole program; pages control them only through amp, never
     * by stopping them.
     */
    public void startSoundFiles() {
      loop1.amp(0);
      loop2.amp(0);
      loop1.loop();
      loop2.loop(); 
    }

    public void playSunSound() {
      if (!sunIsPlaying) {
        // Presses 1, 3 and 6 play the three sun sounds; every other press plays the next bird in
        // the shuffled order. indexSun keeps growing, so after press 6 only birds play.
        switch(indexSun) {
        case 1:
          sun[0].play(1, 1);
          indexSun++;
          break;
        case 3:
          sun[1].play(1, 1);
          indexSun++;
          break;
        case 6:
          sun[2].play(1, 1);
          indexSun++;
          break;
        default:
          birds[birds_Order.get(indexBirds)].play(1, 1);
          indexBirds++;
          // After a full pass through all ten birds the order is reshuffled, so no bird repeats
          // before every other bird has played.
          if (indexBirds == numsounds_birds) { //reshuffle once it had gone through all elements
            birds_Order.shuffle();
            indexBirds = 0;
          }
          indexSun++;
          break;
        }
      }
    }
  } // end of class page 1

  /**
   * Second window: two squares. While either is covered, four ambient loops drift between random
   * volumes and dogs and trains sound on random timers; uncovering fades everything to 0 within 2
   * seconds.
   */
  class Page2 {
    Square[] squares; 
    //Should be four sounds each with their volume dependent of the wall lenght
    SoundFile Ocean1;
    SoundFile Ocean2;
    SoundFile Kids;
    SoundFile Birds;
    PVector volLoopOcean1 = new PVector(0, 0);
    PVector volLoopOcean2 = new PVector(0, 0);
    PVector volLoopKids = new PVector(0, 0);
    /**
     * Same convention for all four loop vectors. Each timer vector holds x, the time of the last
     * update, and y, the time the current fade ends.
     */
    PVector volLoopBirds = new PVector(0, 0); //x is the current volume, y the objective
    PVector timerOcean1 = new PVector(0, 0);
    PVector timerOcean2 = new PVector(0, 0);
    PVector timerKids = new PVector(0, 0);
    PVector timerBirds = new PVector(0, 0);

    boolean updatingOcean = false;
    boolean updatingOcean2 = false;
    boolean updatingKids = false;
    boolean updatingBirds = false;

    boolean windowOpened = false;
    boolean lastWindowState = false;
    boolean fadeIn, fadeOut;

    SoundFile[] Chien;
    SoundFile[] Train;
    IntList dog_Order;
    IntList train_Order;
    int indexChien = 0;
    int indexTrain = 0;
    int nextChienTimer, nextTrainTimer;

    boolean quit;

    Page2(PApplet p) {
      squares = new Square[2];
      squares[0] = new Square(width/2 - 80, height/2 - 100, 70, 1);
      squares[1] = new Square(width/2 + 10, height/2 - 100, 70, 2);

      Ocean1 = new SoundFile(p, "P2/PLANCHE02_BoucleOcean.wav");
      Ocean2 = new SoundFile(p, "P2/PLANCHE02_BoucleOcean2.wav");
      Birds = new SoundFile(p, "P2/PLANCHE02_boucleoiseauxdemer.wav");
      Kids = new SoundFile(p, "P2/PLANCHE02_ambianceenfants.wav");
      Chien = new SoundFile[3];
      Chien[0] = new SoundFile(p, "P2/PLANCHE02_chien1.wav");
      Chien[1] = new SoundFile(p, "P2/PLANCHE02_chien2.wav");
      Chien[2] = new SoundFile(p, "P2/PLANCHE02_chien3.wav");
      Train = new SoundFile[2];
      Train[0] = new SoundFile(p, "P2/PLANCHE02_Train.wav");
      Train[1] = new SoundFile(p, "P2/PLANCHE02_Train2.wav");

      dog_Order = new IntList();
      for (int i=0; i<Chien.length; i++) {
        dog_Order.append(i);
      }
      dog_Order.shuffle();
      train_Order = new IntList();
      for (int i=0; i<Train.length; i++) {
        train_Order.append(i);
      }
      train_Order.shuffle();

      //init timers for dog barks and trains
      nextChienTimer = millis() + PApplet.parseInt(random(15000, 20000));
      nextTrainTimer = millis() + PApplet.parseInt(random(20000, 35000));

      startSoundFiles();
    }

    public void draw(boolean _quit) {
      quit = _quit;
      if (!quit) {
        int score = 0;
        for (int i=0; i<squares.length; i++) {
          squares[i].draw();
          if (squares[i].checkMouseOver() > 0) {
            score++;
          }
        }

        if (score > 0) {
          windowOpened = true;
        } else {
          windowOpened = false;
        }

        /*
        *   When the window first opens, fade in to fixed volumes;
        *   while it stays open, pick new random target volumes.
        */

        if (windowOpened) {
          // The first open frame sets fixed targets with a 2-second fade, and the dog and train
          // timers restart from now so their first sounds come 15-20 s and 20-35 s after opening.
          if (!lastWindowState) {
            println("Fade in");
            fadeIn = true;
            volLoopOcean1.y = 50; //init for Ocean 1
            timerOcean1.x = millis();
            timerOcean1.y = millis() + 2000;
            volLoopOcean2.y = 70; //init for Ocean 2
            timerOcean2.x = millis();
            timerOcean2.y = millis() + 2000;
            volLoopKids.y = 80; //init for Kids
            timerKids.x = millis();
            timerKids.y = millis() + 2000;
            volLoopBirds.y = 50; //init for Birds
            timerBirds.x = millis();
            timerBirds.y = millis() + 2000;

            nextChienTimer = millis() + PApplet.parseInt(random(15000, 20000));
            nextTrainTimer = millis() + PApplet.parseInt(random(20000, 35000));

            lastWindowState = windowOpened;
          } else {
            // A new random target is picked only after the previous fade has ended and no open or
            // close fade is running; each loop keeps its own 5-7 second cycle.
            if (!updatingOcean && !fadeIn && !fadeOut) { //Ocean 1
              volLoopOcean1.y = random(20, 65);
              timerOcean1.x = millis();
              timerOcean1.y = millis() + random(5000, 7000);
              updatingOcean = true;
            }
            if (!updatingOcean2 && !fadeIn && !fadeOut) { //Ocean 2
              volLoopOcean2.y = random(40, 80);
              timerOcean2.x = millis();
              timerOcean2.y = millis() + random(5000, 7000);
              updatingOcean2 = true;
            }
            if (!updatingKids && !fadeIn && !fadeOut) { //Kids
              volLoopKids.y = random(75, 100);
              timerKids.x = millis();
              timerKids.y = millis() + random(5000, 7000);
              updatingKids = true;
            }
            if (!updatingBirds && !fadeIn && !fadeOut) { //Birds
              volLoopBirds.y = random(20, 50);
              timerBirds.x = millis();
              timerBirds.y = millis() + random(5000, 7000);
              updatingBirds = true;
            }
          }
        } else if (!windowOpened && lastWindowState) {
          //if window had been opened but now is closed
          //set floats to volume 0 and fade out
          println("Fade out");
          fadeOut = true;
          volLoopOcean1.y = 0; //init 0 for Ocean 1
          timerOcean1.x = millis();
          timerOcean1.y = millis() + 2000;
          volLoopOcean2.y = 0; //init 0 for Ocean 2
          timerOcean2.x = millis();
          timerOcean2.y = millis() + 2000;
          volLoopKids.y = 0; //init 0 for Kids
          timerKids.x = millis();
          timerKids.y = millis() + 2000;
          volLoopBirds.y = 0; //init 0 for Birds
          timerBirds.x = millis();
          timerBirds.y = millis() + 2000;

          lastWindowState = windowOpened; //reset lastWindowState var
        }

        //reset fadein/fadeout var if reached the final increment
        if (fadeIn && millis() > timerOcean1.y) {
          fadeIn = false;
        }
        if (fadeOut && millis() > timerOcean1.y) {
          fadeOut = false;
        }

        if (millis() > timerOcean1.y) {
          updatingOcean = false;
        }
        if (millis() > timerOcean2.y) {
          updatingOcean2 = false;
        }
        if (millis() > timerKids.y) {
          updatingKids = false;
        }
        if (millis() > timerBirds.y) {
          updatingBirds = false;
        }

        updateVolLoop(volLoopOcean1, timerOcean1);
        updateVolLoop(volLoopOcean2, timerOcean2);
        updateVolLoop(volLoopKids, timerKids);
        updateVolLoop(volLoopBirds, timerBirds);

        float mappedVol1 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Ocean1.amp(mappedVol1);
        float mappedVol2 = map2(volLoopOcean2.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Ocean2.amp(mappedVol2);
        float mappedVol3 = map2(volLoopKids.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Kids.amp(mappedVol3);
        float mappedVol4 = map2(volLoopBirds.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Birds.amp(mappedVol4);

        if (windowOpened) {
          if (millis() > nextChienTimer) {
            //play a dog bark sound along dogSounds
            nextChienTimer = millis() + PApplet.parseInt(random(2000, 25000));
            // Plays dogs in shuffled order. The list is reshuffled when a pass ends, and the
            // modulo wraps the index back to 0. After the first bark, later barks come 2-25 s
            // apart.
            Chien[dog_Order.get(indexChien)].play();
            println("Play Chien ", dog_Order.get(indexChien));
            indexChien++;
            if (indexChien == Chien.length) {
              dog_Order.shuffle();
            }
            indexChien %=  Chien.length;
          }
        }

        if (windowOpened) {
          if (millis() > nextTrainTimer) {
            //play a train sound along trainSounds
            nextTrainTimer = millis() + PApplet.parseInt(random(40000, 60000));
            Train[train_Order.get(indexTrain)].play();
            println("Play Train ", train_Order.get(indexTrain));
            indexTrain++;
            if (indexTrain == Train.length) {
              train_Order.shuffle();
            }
            indexTrain %=  Train.length;
          }
        }
      }


      if (quit) {
        Ocean1.amp(0);
        Ocean2.amp(0);
        Kids.amp(0);
        Birds.amp(0);
      }
    }

    public void startSoundFiles() {
      //set volume to 0 at the start and play all sounds that loop
      Ocean1.amp(0);
      Ocean2.amp(0);
      Kids.amp(0);
      Birds.amp(0);
      Ocean1.loop();
      Ocean2.loop();
      Kids.loop();
      Birds.loop();
    }

    /**
     * Same pacing as Page1.updateVolLoop, but the state lives in the passed PVectors, so one
     * method drives all four loops; the caller's vectors are changed in place.
     */
    public void updateVolLoop(PVector volLoopFile, PVector timer) {
      float volLoop = volLoopFile.x;
      float objLoop = volLoopFile.y;
      float lastUpdate = timer.x;
      float nextTimer = timer.y;
      if (millis() < nextTimer) { //to lock the sound at X amp until the timer has finished
        float diff = abs(volLoop - objLoop); //calculate the absolute difference to check if we have to increase or decrease
        float timeToReachObj = nextTimer - millis(); //how many ms to reach the objVar when window opened
        float incrementByMs = diff/timeToReachObj; //quantity you will increment your localVar by each ms
        float deltaUpdate = millis() - lastUpdate; //how many ms between each update
        float update = incrementByMs * deltaUpdate; //quantity you will increment your localVar with to arrive at objVar on time
        
        if (diff > 0.1) {
          if (objLoop > volLoop) {
            volLoop += update;
            if (volLoop > 100) {
              volLoop  = 100;
            }
          } else if (objLoop < volLoop) {
            volLoop -= update;
            if (volLoop < 0) {
              volLoop  = 0;
            }
          }
        }
      } //end of if (millis() < nextTimer)
      // Always stamped, so a new fade started later steps from the current frame, not from the
      // time the fade was set.
      timer.x = millis(); // reset lastUpdate
      volLoopFile.x = volLoop;
    }
  } // end of class page 2

  /**
   * Third window: two squares act as left and right pads. Each new press counts as a jump: jumps
   * 1-10 play a random short sound and jumps 11-19 a random long one, both panned to the pressed
   * side. From jump 20 on, each jump raises the song to full volume.
   */
  class Page3 {
    Square[] squares;
    //Create a list of sounds when you're jumping, 01 - 10 short sounds, 11-20 long sounds, and changes for the music
    SoundFile[] sonsCourt;
    SoundFile[] sonsLongs;
    int numsounds_courts = 12;
    int numsounds_longs = 12;
    SoundFile song;
    boolean songStarted = false;
    int nberJumps = 0;
    boolean pressed = false; //when pressing a button
    boolean lastPressed = false; //whether a button was already pressed
    int panning = 0; //Add panning -1 left, 0 middle, 1 right

    PVector volLoopSong = new PVector(0, 0);
    PVector timerSong = new PVector(0, 0);
    int delta = 2000; //wait for 2 seconds till you stop hearing the loop
    boolean halfway = false;

    boolean quit = false;

    Page3(PApplet p) {
      squares = new Square[2];
      squares[0] = new Square(width/2 - 150, height/2 - 80, 140, 1);
      squares[1] = new Square(width/2 + 10, height/2 - 80, 140, 2);

      sonsCourt = new SoundFile[numsounds_courts];
      sonsCourt[0] = new SoundFile(p, "P3/COURT/CLAVEMONO-01.wav");
      sonsCourt[1] = new SoundFile(p, "P3/COURT/CLOCHE1MONO-01.wav");
      sonsCourt[2] = new SoundFile(p, "P3/COURT/CLOCHE2MONO.wav");
      sonsCourt[3] = new SoundFile(p, "P3/COURT/CONGASMONO-01.wav");
      sonsCourt[4] = new SoundFile(p, "P3/COURT/CRESSELLEMONO-01.wav");
      sonsCourt[5] = new SoundFile(p, "P3/COURT/GUITARE.wav");
      sonsCourt[6] = new SoundFile(p, "P3/COURT/SIFFLET.wav");
      sonsCourt[7] = new SoundFile(p, "P3/COURT/SNAP.wav");
      sonsCourt[8] = new SoundFile(p, "P3/COURT/STOMP.wav");
      sonsCourt[9] = new SoundFile(p, "P3/COURT/TAMBOURINMONO-01.wav");
      sonsCourt[10] = new SoundFile(p, "P3/COURT/TRIANGLEMONO-01.wav");
      sonsCourt[11] = new SoundFile(p, "P3/COURT/TRIANGLEMONO2.wav");

      // Sized with numsounds_courts; this matches only while both counts are 12.
      sonsLongs = new SoundFile[numsounds_courts];
      sonsLongs[0] = new SoundFile(p, "P3/LONG/BASSE1MONO-01.wav");
      sonsLongs[1] = new SoundFile(p, "P3/LONG/BASSE2MONO.wav");
      sonsLongs[2] = new SoundFile(p, "P3/LONG/CLAVE2MONO-01.wav");
      sonsLongs[3] = new SoundFile(p, "P3/LONG/CLAVIER.wav");
      sonsLongs[4] = new SoundFile(p, "P3/LONG/CLAVIERPERCU.wav");
      sonsLongs[5] = new SoundFile(p, "P3/LONG/GUITARE2.wav");
      sonsLongs[6] = new SoundFile(p, "P3/LONG/PATTERN1.wav");
      sonsLongs[7] = new SoundFile(p, "P3/LONG/PATTERN1B.wav");
      sonsLongs[8] = new SoundFile(p, "P3/LONG/PATTERNC.wav");
      sonsLongs[9] = new SoundFile(p, "P3/LONG/PATTERND.wav");
      sonsLongs[10] = new SoundFile(p, "P3/LONG/SIFFLETPERCU.wav");
      sonsLongs[11] = new SoundFile(p, "P3/LONG/PATTERNE.wav");

      song = new SoundFile(p, "P3/KAPI.wav");
    }

    public void draw(boolean _quit) { //check if you pressed a button
      quit = _quit;
      if (!quit) {
        int score = 0;
        for (int i=0; i<squares.length; i++) {
          squares[i].draw();
          if (squares[i].checkMouseOver() != 0) {
            // The last covered square wins, so covering both reads as 2 and pans right.
            score =  squares[i].checkMouseOver();
          }
        }

        if (score > 0) { //if there's a score that's greater than 0 then you're pressing a button
          pressed = true;
          if (score == 1) {//if you're pressing on the left button, pan to left
            panning = -1;
          } else if (score == 2) {
            panning = 1;
          }
        } else {
          pressed = false;
          if (lastPressed) {
            lastPressed = false;
          }
        }
        // Counts a jump only on the press edge; holding a square down plays nothing more until it
        // is released.
        if (pressed && !lastPressed) {
          //if this was the first time pressing a button
          //play one of the sounds along the list
          print("Jump!" + nberJumps + " ");
          print("panning " + panning + " ");
          nberJumps++;
          halfway = false;
          if (nberJumps < 11) { //stay below 11 nberJumps for short jumps
            // random's upper bound is exclusive, so the index is 0..11.
            int randomSound = PApplet.parseInt(random(0, numsounds_courts));
            sonsCourt[randomSound].pan(panning);
            sonsCourt[randomSound].play();
            print("played short " + randomSound + " ");
          } else if (nberJumps > 10 && nberJumps < 20) { //stay between 10-20 nberJumps for long jumps
            int randomSound = PApplet.parseInt(random(0, numsounds_longs));
            sonsLongs[randomSound].pan(panning);
            sonsLongs[randomSound].play();
            print("played long " + randomSound + " ");
          } else {
            //start song, only play once
            if (!songStarted) {
              startSong();
              songStarted = true;
            }
            // Each jump from 20 on ramps the song to full volume over 3 seconds and clears
            // halfway, so the decay starts over.
            volLoopSong.y = 100;
            timerSong.x = millis();
            timerSong.y = millis() + 3000;
          }

          song.pan(panning); //song is panned either left, right or middle
          lastPressed = true;
          println();
        }
      }

      // The song steps down over time: 2 seconds after the last ramp ends it falls to 50, and once
      // 4 seconds have passed after that step it fades to 0. Leaving the page (quit) forces the
      // fade to 0. The song keeps running, only its amp changes.
      if (songStarted) {
        updateVolLoop(volLoopSong, timerSong); //move volume towards its objective
        float mappedVol1 = map2(volLoopSong.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        song.amp(mappedVol1);
        // && binds tighter than ||, so quit alone is enough. While quit stays set, the 0 target is
        // set again each frame with a new 2 s window.
        if (millis() - timerSong.y > delta * 2 && halfway || quit) {
          volLoopSong.y = 0;
          timerSong.x = millis();
          timerSong.y = millis() + 2000;
        } else if (millis() - timerSong.y > delta && !halfway) {
          volLoopSong.y = 50;
          timerSong.x = millis();
          timerSong.y = millis() + 2000;
          halfway = true;
        }
      }
    }

    public void updateVolLoop(PVector volLoopFile, PVector timer) {
      float volLoop = volLoopFile.x;
      float objLoop = volLoopFile.y;
      float lastUpdate = timer.x;
      float nextTimer = timer.y;

      if (millis() < nextTimer) { //to lock the sound at X amp until the timer has finished
        float diff = abs(volLoop - objLoop); //calculate the absolute difference to check if we have to increase or decrease
        float timeToReachObj = nextTimer - millis(); //how many ms to reach the objVar when window opened
        float incrementByMs = diff/timeToReachObj; //quantity you will increment your localVar by each ms
        float deltaUpdate = millis() - lastUpdate; //how many ms between each update
        float update = incrementByMs * deltaUpdate; //quantity you will increment your localVar with to arrive at objVar on time
        
        if (diff > 0.1) {
          if (objLoop > volLoop) {
            volLoop += update;
            if (volLoop > 100) {
              volLoop  = 100;
            }
          } else if (objLoop < volLoop) {
            volLoop -= update;
            if (volLoop < 0) {
              volLoop  = 0;
            }
          }
        }
        
      } //end of if (millis() < nextTimer)
      timer.x = millis();
      volLoopFile.x = volLoop;
    }

    public void startSong() {
      // The song starts almost silent; the volume ramp from the draw loop sets amp on later
      // frames.
      song.amp(0.1f); //set a low amplitude
      song.pan(0); //middle
      song.play(); //play
    }
  } // end of class page 3

  /**
   * Fourth window: each new press on any of the three squares plays the next mud splotch in
   * shuffled order, and each completed pass through all nine also plays the next frog.
   */
  class Page4 {
    Square[] squares;
    SoundFile[] splotchs;
    SoundFile[] frog;
    int numsounds_splotchs = 9;
    int numsounds_frog = 3;
    IntList splotchs_Order;
    IntList frog_Order;
    int indexSplotchs = -1; //raised before each play, so the first press plays index 0
    int indexFrog = 0;
    boolean isPressed = false; //when pressing a button
    boolean lastPressed = false; //whether a button was already pressed

    Page4(PApplet p) {
      squares = new Square[3];
      squares[0] = new Square(width/2 - 150, height/2 + 50, 150, 1);
      squares[1] = new Square(width/2 - 50, height/2 - 100, 75, 2);
      squares[2] = new Square(width/2 + 20, height/2 - 200, 35, 3);

      splotchs = new SoundFile[numsounds_splotchs];
      splotchs[0] = new SoundFile(p, "P4/PLANCEH04_Boue3.wav");
      splotchs[1] = new SoundFile(p, "P4/PLANCHE04_boue1.wav");
      splotchs[2] = new SoundFile(p, "P4/PLANCHE04_boue5.wav");
      splotchs[3] = new SoundFile(p, "P4/PLANCHE04_boue7.wav");
      splotchs[4] = new SoundFile(p, "P4/PLANCHE04_boue8.wav");
      splotchs[5] = new SoundFile(p, "P4/PLANCHE04_boue9.wav");
      splotchs[6] = new SoundFile(p, "P4/PLANCHE04_Boue2.wav");
      splotchs[7] = new SoundFile(p, "P4/PLANCHE04_Boue4.wav");
      splotchs[8] = new SoundFile(p, "P4/PLANCHE04_boue10.wav");

      frog = new SoundFile[numsounds_frog];
      frog[0] = new SoundFile(p, "P4/PLANCHE04_grenouille1.wav");
      frog[1] = new SoundFile(p, "P4/PLANCHE04_grenouille2.wav");
      frog[2] = new SoundFile(p, "P4/PLANCHE04_grenouille plonge.wav");

      splotchs_Order = new IntList();
      for (int i=0; i<splotchs.length; i++) {
        splotchs_Order.append(i);
      }
      splotchs_Order.shuffle();
      frog_Order = new IntList();
      for (int i=0; i<frog.length; i++) {
        frog_Order.append(i);
      }
      frog_Order.shuffle();
    }

    public void draw() {
      int score = 0;
      for (int i=0; i<squares.length; i++) {
        squares[i].draw();
        if (squares[i].checkMouseOver() != 0) {
          score++;
        }
      }

      if (score > 0) { //if there's a score that's greater than 0 then you're pressing a button
        isPressed = true;
      } else {
        isPressed = false;
        if (lastPressed) {
          lastPressed = false;
        }
      }
      if (isPressed && !lastPressed) {
        //if this was the first time pressing a button
        //play one of the sounds along the list
        indexSplotchs++;
        // When the splotch pass wraps, the order is reshuffled first, and the splotch then plays
        // from the new order at index 0.
        if (indexSplotchs == numsounds_splotchs) { //reshuffle order once all sounds had been played
          indexSplotchs = 0;
          splotchs_Order.shuffle();
          frog[frog_Order.get(indexFrog)].play();
          println("Frog n° " + frog_Order.get(indexFrog));
          indexFrog++;
          if (indexFrog == numsounds_frog) {
            indexFrog = 0;
            frog_Order.shuffle();
          }
        }
        splotchs[splotchs_Order.get(indexSplotchs)].play();
        lastPressed = true;
        println("Splotch n° " + splotchs_Order.get(indexSplotchs));
      }
    }
  } // end of class page 4

  class Page5 {
    Square[] squares;

    Page5() {
      squares = new Square[3];
      squares[0] = new Square(width/2 - 100, height/2 + 100, 200, 1);
      squares[1] = new Square(width/2 - 70, height/2 - 90, 140, 2);
      squares[2] = new Square(width/2 - 30, height/2 - 200, 60, 3);
    }

    public void draw() {
      for (int i=0; i<squares.length; i++) {
        squares[i].draw();
        if (squares[i].checkMouseOver() != 0) {
          println(squares[i].checkMouseOver());
        }
      }
    }
  } // end of class page 5

  class Page6 {
    Square[][] squares;
    int rows = 7, cols = 6;
    int square_Width, offset;
    Page6() {
      square_Width = width/8;
      offset = width/8;
      squares = new Square[cols][rows];
      for (int i=0; i<cols; i++) {
        for (int j=0; j<rows; j++) {
          // Ids run row by row from 1: column i, row j gets 1 + i + j*6, so the last square (i =
          // 5, j = 6) is 42.
          squares[i][j] = new Square(offset + i*square_Width, offset/2 + j*square_Width, square_Width, 1+(i+j*cols));
        }
      }
    }

    public void draw() {
      for (int i=0; i<cols; i++) {
        for (int j=0; j<rows; j++) {
          squares[i][j].draw();
          if (squares[i][j].checkMouseOver() != 0) {
            println(squares[i][j].checkMouseOver());
          }
        }
      }
    }
  } // end of class page 6

  class Square {
    float square_x, square_y;
    float square_width;
    boolean mouseOver;
    int id;
    Square(float _x, float _y, float _width, int _id) {
      square_x = _x;
      square_y = _y;
      square_width = _width;
      id = _id;
    }

    public void draw() {
      if (mouseOver) {
        fill(125);
      } else {
        fill(220);
      }
      stroke(255);
      strokeWeight(1);
      rect(square_x, square_y, square_width, square_width);
    }

    /**
     * Bounds are strict, so a pointer exactly on an edge counts as outside. Also sets the
     * mouseOver flag that draw uses; when called after draw, the shading shows last frame's state.
     */
    public int checkMouseOver() {
      if (mouseX > square_x && mouseX < square_x + square_width && mouseY > square_y && mouseY < square_y + square_width) {
        mouseOver = true;
        return id;
      }
      mouseOver = false;
      return 0;
    }
  } // end of class square

  public void settings() {
    size(800, 800);
  }
  static public void main(String[] passedArgs) { //do not remove the indefinite arguments
    // --present opens the sketch full screen with the given surround colour; any extra
    // command-line arguments are appended after the sketch name.
    String[] appletArgs = new String[] { "--present", "--window-color=#4D4B4B", "--stop-color=#cccccc", "LDQR_Monitoring" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
