/*
 * Records a touch path while recording, drawing it as a line, then replays it one point per update
 * as a ball and restarts from the first point after the last. In both modes, a step whose x
 * (shifted left by half of size) crosses a wall's x flashes that wall and plays its note. recordIt
 * must run before recording, since it creates the point lists.
 */
package com.cylatro.soundbow;

import java.util.ArrayList;

public class Wire {
	int index = 0;
	int nextX;
	int currentX, currentY;
	int[] wallXs;
	int collIndex;
	int size;
	SoundBowActivity parent;
	ArrayList<Integer> touchPosX, touchPosY;
	boolean recording = false;
	boolean playing = false;
	Sound sound;
	// Constructor
	Wire(SoundBowActivity p, int[] wallxs, int s) {
		parent = p;
		nextX = 0;
		wallXs = wallxs;
		size = s;
		sound = new Sound(parent);
	}

	
	void update() {

		if (recording) {
			
			if (parent.counter > 1){// prevent collision when just starting the recording
		    for (collIndex =0 ;  collIndex < wallXs.length; collIndex++ ){
				// Collisions count only above parent.bar and once at least two points are stored.
				if (parent.mouseY < parent.bar && touchPosX.size() > 1){
				 
			     // Catches a crossing in either direction: with wall 100 and size 20, pmouseX 105
			     // and mouseX 115 give 95 <= 100 and 105 >= 100, so it triggers.
			     if ((parent.pmouseX -size/2 <= wallXs[collIndex] && parent.mouseX -size/2 >= wallXs[collIndex])) {
		            
                  getCollision(collIndex); 	      	    	
				    }
			    
			     if ((parent.pmouseX-size/2 >= wallXs[collIndex] && parent.mouseX-size/2 <= wallXs[collIndex])) {
	            
               getCollision(collIndex);       
			    }
			  }
			  
			
  		  } // end for    
			
			} // end if( counter)
			
			touchPosX.add(parent.mouseX);
			touchPosY.add(parent.mouseY);
			index++;
			parent.stroke(255, 100, 255);
			for (int i = 0; i < touchPosX.size() - 1; i++) {
				
				parent.line(touchPosX.get(i), touchPosY.get(i),
						touchPosX.get(i + 1),touchPosY.get(i + 1));
				
				
			}
			
		}// End recording
		else if (playing) {

			// These guards keep the previous values once index passes the end of the lists.
			if (index < touchPosX.size()) {
				currentX = touchPosX.get(index);
			}
			if (index < touchPosY.size()) {
				currentY = touchPosY.get(index);
			}
			if (index < touchPosX.size() - 1) {
				nextX = touchPosX.get(index + 1);
			}
			
			if (currentY < parent.bar){
			parent.noStroke();
			parent.fill(255);
			// Show the ball
			parent.ellipse(currentX, currentY, 10, 10);

			// Draw the path for feedback
			parent.stroke(255, 100);

			for (int i = 0; i < (touchPosX.size() - 1); i++) {
				parent.line(touchPosX.get(i), touchPosY.get(i),
						touchPosX.get(i + 1), touchPosY.get(i + 1));
			}
			}
		
			index++;
		
			// end of the line: restart playback from the beginning
			if (index == touchPosX.size()) {
				playIt();
			}
			
		 
			
		    for (collIndex =0 ;  collIndex < wallXs.length; collIndex++ ){
				
			     // At the last point nextX keeps its earlier value, so this uses the previous
			     // step's end.
			     if ((currentX -size/2 <= wallXs[collIndex] && nextX-size/2 >= wallXs[collIndex])) {
		            
                  getCollision(collIndex); 	      	    	
				    }
			    
			     if ((currentX-size/2 >= wallXs[collIndex] && nextX-size/2 <= wallXs[collIndex])) {
	            
               getCollision(collIndex);       
			    }
			  
			
  		  } // end for      
			
		}

	}

	float getpositionX(float xpos) {
		return currentX;
	}

	float getpositionY(float ypos) {
		return currentY;
	}
 /**
  * Flashes wall collIndex and plays its note.
  */
 void getCollision(int collIndex){
	 
	 parent.wallArray[collIndex].flash = 255;
	// Note numbers start at 1 while wall indices start at 0.
	int noteIndex = collIndex + 1;
	 sound.trigger(noteIndex);
	 
 }


	void recordIt() {
		playing = false;
		recording = true;
		index = 0;
		// Fresh lists discard any earlier path.
		touchPosX = new ArrayList<Integer>();
		touchPosY = new ArrayList<Integer>();
	}

	void playIt() {
		recording = false;
		playing = true;
		index = 0;
	}
}
