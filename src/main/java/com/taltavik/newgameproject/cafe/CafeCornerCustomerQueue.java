/*
 * Runs a queue of corner customers across ten slots. Slot 0 seats customers in a row around the
 * anchor entity named by "belongsTo"; slots 1 to 9 form a line that starts at the queue's own
 * position. Every instance registers itself in the static queues list, from which pickQueue picks
 * a queue for a new customer. On each animation update the queue first advances every slot by one
 * when slot 0 is empty and the head of the line has arrived, then closes gaps in the line, then
 * recomputes every slot position. Each customer's queueSlot back-reference is reset whenever it
 * changes slots.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * Queue of corner customers split into slots.
 * Slot 0 is laid out around the anchor point, the other slots in a line from the queue position.
 */
public class CafeCornerCustomerQueue extends GameObject {

	/**
	 * Always ten slots, all built in the constructor; slot 0 is the only one created with isFirst
	 * true.
	 */
	public ArrayList<QueueSlot> slots;
	public float customerScale;
	public float baseDrawOrder;
	public Point anchorPoint = null;
	/**
	 * Scratch map from slot index to a copy of that slot's customers, filled and read by
	 * rebuildSlots.
	 */
	public DictionaryKeyValue<Integer, ArrayList<CornerCustomer>> savedCustomers;
	public CafeCornerCustomerQueue(EntityMapInfo mapInfo) {
		super(369, mapInfo);
		// Defaults to -999 when the map entity sets no baseDrawOrder; customerScale defaults to 1.
		baseDrawOrder = Float.parseFloat(mapInfo.attributes.getOrDefault("baseDrawOrder", "-999"));
		slots = new ArrayList<>(10);
		customerScale = Float.parseFloat(mapInfo.attributes.getOrDefault("customerScale", "1"));
		for (int i = 0; i < 10; i++)
			slots.add(new QueueSlot(i == 0, customerScale, this));

		savedCustomers = new DictionaryKeyValue<>();
		// Multiplies the line spacing, so the sign of the map x scale picks which way the line
		// grows from the queue position.
		spacingFactor = Utility.signNonNegative(mapInfo.scale[0]);

		//keep track of all the instances of queue
		if (queues == null) {
			queues = new ArrayList<>();
		}
		queues.add(this);
	}

	/**
	 * Linear scan that returns the queue with the smallest y; ties keep the earlier one, and a
	 * single queue is returned at once.
	 */
	public static CafeCornerCustomerQueue findLowestQueue(ArrayList<CafeCornerCustomerQueue> containers) {
		if (containers.size() == 1)	return containers.get(0);

		CafeCornerCustomerQueue lowestQueue = containers.get(0);
		float lowestY = lowestQueue.position.y;
		for (int i = 1; i < containers.size(); i++) {
			CafeCornerCustomerQueue q = containers.get(i);
			if (q.position.y < lowestY) {
				lowestQueue = q;
				lowestY = lowestQueue.position.y;
			}
		}
		return lowestQueue;
	}

	/**
	 * With no customers spawned yet, the choice is random from the queues ordered by y; afterwards
	 * it goes to the queue with the most empty slots, counting slot 0.
	 */
	public static CafeCornerCustomerQueue pickQueue(int spawnedCount) {
		if (spawnedCount == 0) {
			//sort the queues by their y position, lowest first
			ArrayList<CafeCornerCustomerQueue> sortedOrder = new ArrayList<>();
			ArrayList<CafeCornerCustomerQueue> cloned = new ArrayList<>();
			for (int i = 0; i < queues.size(); i++) {
				cloned.add(queues.get(i));
			}
			// Selection by repeated minimum: for y values 300, 100, 200 the order becomes 100,
			// 200, 300.
			while (cloned.size() > 0) {
				CafeCornerCustomerQueue lowestQueue = findLowestQueue(cloned);
				sortedOrder.add(lowestQueue);
				cloned.remove(lowestQueue);
			}
			//pick a random queue from the sorted order
			return sortedOrder.get(PlatformService.randomIntInRange(1, 3));
		} else {
			CafeCornerCustomerQueue emptiestQueue = queues.get(0);
			// Ties keep the earlier queue.
			int mostEmptySlots = emptiestQueue.countEmptySlots(true); //empty slots including slot 0
			for (int i = 1; i < queues.size(); i++) {
				CafeCornerCustomerQueue q = queues.get(i);
				int emptySlots = q.countEmptySlots(true);
				if (emptySlots > mostEmptySlots) {
					emptiestQueue = q;
					mostEmptySlots = emptySlots;
				}
			}

			return emptiestQueue;
		}
	}

	@Override
	public void onPostCreate() {
		// Builds a 20-unit box around the position; at (500, 300) this gives left 490, right 510,
		// bottom 290, top 310.
		float depth = 10;
		left = position.x - depth;
		right = position.x + depth;
		bottom = position.y - depth;
		top = position.y + depth;
	}

	/**
	 * customers and positions are parallel lists; a customer's index in customers is the index of
	 * its assigned point.
	 */
	public class QueueSlot {

		public boolean isFirst;
		public ArrayList<CornerCustomer> customers;
		public ArrayList<Point> positions;
		public ColorRGBA color;
		public float scale;
		public CafeCornerCustomerQueue queue;

		public QueueSlot(boolean isSpecial, float scale, CafeCornerCustomerQueue corner) {
			isFirst = isSpecial;
			customers = new ArrayList<>();
			positions = new ArrayList<>();
			color = ColorRGBA.randomColor();
			this.scale = scale;
			this.queue = corner;
		}

		/**
		 * The new Point stays at its default coordinates until the next onUpdateAnimation lays out
		 * the slot.
		 */
		public void addCustomer(CornerCustomer customer) {
			customers.add(customer);
			positions.add(new Point());
		}

		/**
		 * gets the position assigned to the customer in this slot
		 */
		public Point getPosition(CornerCustomer customer) {
			int idx = this.customers.indexOf(customer);
			return this.positions.get(idx);
		}

		public void removeCustomer(CornerCustomer customer, boolean spawnVFX) {
			customers.remove(customer);
			// Positions are recomputed by index on every update, so dropping the last Point is
			// enough to keep both lists the same length.
			this.positions.removeAt(this.positions.size() - 1);

			if (spawnVFX) {
				//spawn the exit vfx at the customer's position.
				VFX.spawnFacing(VFX.customerExit1Id, customer.position.x, customer.position.y, false, 1, customer);
				VFX.spawnFacing(VFX.customerExit2Id, customer.position.x, customer.position.y, false, 1, customer);
			}
		}

		public void draw(PolygonSpriteBatch _g, Point offset) {
			// Draws only when debugging is enabled: a marker at each point and a line from it to
			// every customer in the slot.
			if (!Debug.debugEnabled) return;

			for (int i = 0; i < positions.size(); i++) {
				Point pos = positions.get(i);
				Bitmap.drawPoint(_g, pos.x, pos.y, offset, color);
				for (int j = 0; j < customers.size(); j++) {
					CornerCustomer customer = customers.get(j);
					Bitmap.drawLine(_g, pos.x, pos.y, customer.position.x, customer.position.y, 2, 0xff, 0x00, 0x00, 0xff, offset);
				}
			}
		}
	}

	public static ArrayList<CafeCornerCustomerQueue> queues;
	public final int spacingFactor;

	/**
	 * Counts only line slots 1 to 9, returning false when none is empty (full line) or all 9 are;
	 * for example, 3 empty slots gives true.
	 */
	public final boolean isPartiallyFilled() {
		int emptySlots = countEmptySlots(false);

		if (emptySlots == 0 || emptySlots == slots.size() - 1) return false;

		return true;
	}

	public final boolean areLineHeadCustomersReady() {
		// Slot 1 is the head of the line.
		QueueSlot lineHead = slots.get(1);
		if (lineHead == null) return false;

		if (lineHead.customers == null) return false;

		// Every customer in slot 1 must stand on its assigned point; an empty slot 1 passes.
		for (int i = 0; i < lineHead.customers.size(); i++) {
			CornerCustomer c = lineHead.customers.get(i);
			Point p = c.queueSlot.getPosition(c);
			if (!c.isAtTarget(p))
				return false;
		}

		return true;
	}

	/**
	 * Searches the line only, skipping slot 0; returns null when slots 1 to 9 are all occupied.
	 */
	public QueueSlot findEmptySlot() {
		for (int i = 1; i < slots.size(); i++) {
			QueueSlot slot = slots.get(i);
			if (slot.customers.size() == 0) {
				return slot;
			}
		}
		return null;
	}

	/**
	 * Shifts every slot forward by one. The first pass copies each line slot's customers into
	 * savedCustomers under its own index, then empties the slot and clears the back-references.
	 * The second pass puts saved list j + 1 into slot j, so slot 1 moves into slot 0 and slot 2
	 * into slot 1. Slot 9 ends empty because key 10 is never written, and slot 0 is not cleared
	 * here, so callers use it only when slot 0 is empty.
	 */
	public final void rebuildSlots() {
		for (int j = 1; j < slots.size(); j++) {
			QueueSlot queueSlot = slots.get(j);
			ArrayList<CornerCustomer> customers = new ArrayList<>();
			customers.addAll(queueSlot.customers);

			savedCustomers.put((j), customers);
			for (int k = 0; k < queueSlot.customers.size(); k++) {
				CornerCustomer cust = queueSlot.customers.get(k);
				cust.queueSlot = null;
			}
			queueSlot.positions.clear();
			queueSlot.customers.clear();
		}

		for (int j = 0; j < slots.size(); j++) {
			ArrayList<CornerCustomer> customers = savedCustomers.get((j + 1));

			if (customers != null && customers.size() > 0) {
				QueueSlot nextSlot = slots.get(j);
				for (int k = 0; k < customers.size(); k++) {
					CornerCustomer customer = customers.get(k);
					nextSlot.addCustomer(customer);
					customer.queueSlot = nextSlot;
				}
			}
		}
	}

	public final boolean isFirstSlotEmpty() {
		QueueSlot first = slots.get(0);
		return first.customers.size() == 0;
	}

	@Override
	public void loadTutorialEntities() {
		super.loadTutorialEntities();
		// The anchor entity is marked removable, and only its position is kept; slot 0 is laid out
		// around this point.
		String anchors = mapInfo.attributes.get("belongsTo");
		if (anchors != null) {
			Entity anchorE = PolygonMap.namedEntities.get(anchors);
			anchorE.setRemovable(true);
			anchorPoint = new Point(anchorE.position.x, anchorE.position.y);
		}
	}

	public final int countEmptySlots(boolean includeFirst) {
		int emptySlots = 0;
		int start = 0;
		if (includeFirst == false) {
			start = 1;
		}
		for (int i = start; i < slots.size(); i++) {
			QueueSlot slot = slots.get(i);
			if (slot.customers.size() == 0)
				emptySlots++;
		}
		return emptySlots;
	}

	/**
	 * Closes one gap per call: the customers of the first filled slot after the first empty line
	 * slot move into that empty slot. For example, with slots 1 and 2 empty and slot 3 filled,
	 * slot 3's customers move into slot 1.
	 */
	public final void moveCustomersToEmptySlot(int startIdx) {
		int emptySlotIdx = 0;
		//find the first empty slot
		for (int i = 1; i < slots.size(); i++) {
			QueueSlot slot = slots.get(i);
			if (slot.customers.size() == 0) {
				emptySlotIdx = i;
				break;
			}
		}
		int filledSlotIdx = 0;
		// The search starts at the empty slot itself, which holds nobody, so the first hit lies
		// after the gap.
		for (int i = emptySlotIdx; i < slots.size(); i++) {
			QueueSlot slot = slots.get(i);
			if (slot.customers.size() > 0) {
				filledSlotIdx = i;
				break;
			}
		}

		// An index of 0 means not found, since neither search can return slot 0: either the line
		// has no gap or nothing waits behind it.
		if (filledSlotIdx == 0 || emptySlotIdx == 0) return;

		QueueSlot q1 = slots.get(filledSlotIdx);
		ArrayList<CornerCustomer> customers = new ArrayList<>();
		customers.addAll(q1.customers);

		for (int k = 0; k < q1.customers.size(); k++) {
			CornerCustomer c = q1.customers.get(k);
			c.queueSlot = null;
		}
		q1.positions.clear();
		q1.customers.clear();

		QueueSlot q2 = slots.get(emptySlotIdx);
		if (customers.size() > 0) {
			for (int k = 0; k < customers.size(); k++) {
				CornerCustomer customer = customers.get(k);
				q2.addCustomer(customer);
				customer.queueSlot = q2;
			}
		}
	}

	/**
	 * moves the customers forward and resets the positions of the customers inside the queue
	 */
	@Override
	public void onUpdateAnimation() {
		//empty queue.
		if (isFirstSlotEmpty()) {
			// Slot 1 moves into slot 0 only once all of its customers stand on their points.
			if (areLineHeadCustomersReady()) {
				rebuildSlots();
			}
		}

		if (isPartiallyFilled()) {
			for (int i = 0; i < slots.size(); i++) {
				// Ten calls, one per slot, each closing at most one gap, compact the whole line
				// within one update.
				moveCustomersToEmptySlot(1);
			}
		}

		drawOrder = 100;
		lastZ = 100;

		//lay out slot 0 in a row centered on the anchor point
		QueueSlot firstSlot = slots.get(0);

		if (firstSlot.positions.size() > 0) {
			// Centers the row on the anchor with 90 units between seats. For 3 seats (odd) step is
			// 1, so startX is anchor - 90 and seats sit at -90, 0 and +90. For 4 seats (even)
			// startX starts at anchor - 45 and step is 2 - 1 = 1, giving -135, -45, 45 and 135.
			int capacity = firstSlot.positions.size();
			boolean isEven = capacity % 2 == 0 ? true : false;

			float startX = anchorPoint.x;
			if (isEven) startX -= 45;

			float stepCount = (float) capacity / 2;
			int step = (int) stepCount;
			if (isEven) step -= 1;
			//shift the start left by one spacing per step
			for (int i = 0; i < step; i++) {
				startX -= 90;
			}

			// A single seat sits exactly on the anchor point.
			if (capacity == 1)
				startX = anchorPoint.x;

			for (int i = 0; i < capacity; i++) {
				float offsetX = 90 * (i); //spacing between the seats
				Point position = firstSlot.positions.get(i);
				position.y = anchorPoint.y;
				position.x = startX + offsetX;
			}
		}

		//place the other slots in a line starting at the queue position
		float lastX = 0;
		for (int j = 1; j < slots.size(); j++) {
			QueueSlot queueSlot = slots.get(j);
			for (int k = 0; k < queueSlot.positions.size(); k++) {
				Point pos = queueSlot.positions.get(k);
				pos.y = position.y;
				// With spacingFactor 1 and the queue at x 1000, two customers in slot 1 sit at
				// 1000 and 1100, and slot 2 starts 240 further on at 1340.
				if (j == 1 && k == 0) {
					pos.x = position.x;
				} else {
					pos.x = lastX;
					if (k == 0)
						pos.x += (spacingFactor * 240);
					else
						pos.x += (spacingFactor * 100);

				}

				lastX = pos.x;
			}
		}
	}

	@Override
	public void render(PolygonSpriteBatch _g, Point offset) {
		//draw the debug markers of each slot
		for (int i = 0; i < slots.size(); i++) {
			// Rendering draws only the slots' debug markers.
			QueueSlot slot = slots.get(i);
			slot.draw(_g, offset);
		}
	}


	@Override
	public void update() {

	}

	@Override
	public void updateObject() {

	}

	@Override
	public boolean isInRect(Rect rect) {
		return true;
	}

	@Override
	public boolean collidesWith(GameObject gameObject) {
		return false;
	}

	@Override
	public void onEvent(int eventIndex) {
	}

	@Override
	public void onEventWithData(int msg, float data, String message) {
	}

}
