/*
 * A game canvas that hands each key, pointer, size and visibility event to a static GameEngine
 * handler together with its owner, keeps one Graphics for drawing, and switches back to itself
 * when the owner's text box is closed. run() blocks on the engine's shared lock until
 * setRunning(true) is called, so a thread running it can be used to wait for the canvas to resume.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasScreen extends GameCanvas implements Runnable, CommandListener {
	private final GameEngine owner;

	GameCanvasScreen(GameEngine owner) {
		super(false);
		this.owner = owner;
	}

	private boolean running;
	private Graphics cachedGraphics;


	/**
	 * The Graphics is fetched once and reused by later calls until sizeChanged clears it.
	 */
	public final Graphics getGraphics() {
		if (cachedGraphics == null) cachedGraphics = super.getGraphics();
		return cachedGraphics;
	}

	protected final void keyPressed(int keyCode) {
		GameEngine.handleKeyPressed(owner, keyCode);
	}

	protected final void keyReleased(int keyCode) {
		GameEngine.handleKeyReleased(owner, keyCode);
	}

	protected final void pointerDragged(int x, int y) {
		GameEngine.handlePointerDragged(owner, x, y);
	}

	protected final void pointerPressed(int x, int y) {
		GameEngine.handlePointerPressed(owner, x, y);
	}

	protected final void pointerReleased(int x, int y) {
		GameEngine.handlePointerReleased(owner, x, y);
	}

	protected final void sizeChanged(int width, int height) {
		// A new size may come with a new off-screen buffer: the Graphics is fetched again.
		cachedGraphics = null;
		GameEngine.handleSizeChanged(owner, width, height);
	}

	protected final void hideNotify() {
		GameEngine.handleHide(owner);
	}

	protected final void showNotify() {
		GameEngine.handleShow(owner);
	}

	public final void run() {
		// Woken by setRunning's notify or after 50 ms, the loop re-checks the flag and returns
		// once it is true.
		while (!this.running) synchronized (GameEngine.getLock()) {
			try {
				GameEngine.getLock().wait(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public final void setRunning(boolean running) {
		this.running = running;
		// Notifying on the shared lock wakes a thread waiting in run so it re-checks the flag
		// without waiting out its timeout.
		synchronized (GameEngine.getLock()) {
			GameEngine.getLock().notify();
		}
	}

	public final void commandAction(Command command, Displayable displayable) {

		// Only commands from the owner's text box are handled: the canvas is shown again, the text
		// goes to the input target only on OK, and the text box is dropped before the canvas is
		// set running.
		if (displayable == owner.textBox) {
			GameEngine.display.setCurrent(GameEngine.getCanvas(owner));
			if (command == GameEngine.okCommand) {
				String text = owner.textBox.getString();
				ExecutionContext.submit(owner.inputTarget, text);
			}
			owner.textBox = null;
			GameEngine.getCanvas(owner).setRunning(true);
		}
	}
}
