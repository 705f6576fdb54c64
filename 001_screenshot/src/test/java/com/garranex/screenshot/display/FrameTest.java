/*
 * Checks that the start window opens at the pointer, holds the sign-in and create links, and
 * follows a left drag.
 */
package com.garranex.screenshot.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.garranex.screenshot.Desk;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class FrameTest {

	@Test
	void theStartWindowOpensAtThePointerWithItsLinksAndALeftDragMovesIt() throws Exception {
		Robot robot = new Robot();
		robot.mouseMove(300, 200);
		// Waits for the move to finish so the Frame reads 300,200 as the pointer position.
		robot.waitForIdle();
		Frame frame = new Frame();
		try {
			assertEquals(new Rectangle(300, 200, 250, 250), frame.getBounds());
			// The first child of the content pane is the MainPanel; its second child holds the two
			// links.
			Container links = (Container) ((MainPanel) frame.getContentPane().getComponent(0)).getComponent(1);
			assertInstanceOf(LinkSignIn.class, links.getComponent(0));
			assertInstanceOf(LinkCreate.class, links.getComponent(1));

			frame.mousePressed(Desk.mouse(frame, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 10, 10, 310, 210));
			frame.mouseDragged(Desk.mouse(frame, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 60, 40, 360, 240));
			frame.mouseReleased(Desk.mouse(frame, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 60, 40, 360, 240));
			// The drag moves the pointer by 50,30 on screen, from 310,210 to 360,240, so the
			// window goes from 300,200 to 350,230.
			assertEquals(new Rectangle(350, 230, 250, 250), frame.getBounds());
		} finally {
			frame.dispose();
		}
	}
}
