package ann;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Holds the node numbers of each layer, input layer first. Numbers run consecutively from 0 across
 * layers in ascending order, and layer, addNode and deleteNode depend on that order.
 */
public class Layers implements Serializable {

	// This class represents the structure of the Net in Layers form

	// A net is composed of a sequence of Layers. Each layer contains
	// the nodes numbers for each of the nodes in the layer. The first
	// layer is always the input layer

	// layerCount is the number of layers in the net (including input
	// layer)

	protected int layerCount;
	protected int[][] layers;

	// Creates an empty Layers object without inputs or outputs

	public Layers() {
		layerCount = 0;
	}

	// Creates a Layers object from the number of nodes of each layer.
	// The first value is the number of inputs.

	public Layers(int[] v) {
		// For v = {2,3,1} this gives [0 1], [2 3 4], [5].
		layerCount = v.length;
		layers = new int[layerCount][];
		int k = 0;
		for (int i = 0; i < layerCount; i++) {
			layers[i] = new int[v[i]];
			for (int j = 0; j < layers[i].length; j++, k++) {
				// Generates the node numbers
				layers[i][j] = k;
			}
		}
	}

	// Creates a copy

	public Layers(Layers other) {
		layerCount = other.layerCount;
		layers = new int[layerCount][];
		int k = 0;
		for (int i = 0; i < layerCount; i++) {
			// Each row gets its own array, so edits to this copy do not touch other.
			layers[i] = new int[other.layers[i].length];
			for (int j = 0; j < other.layers[i].length; j++, k++) {
				// Copia los numeros de nodos
				layers[i][j] = other.layers[i][j];
			}
		}
	}

	// Creates a structure with the same layer sizes; the node numbers
	// are copied only when copy is true

	public Layers(Layers other, boolean copy) {
		layerCount = other.layerCount;
		layers = new int[layerCount][];
		int k = 0;
		for (int i = 0; i < layerCount; i++) {
			// When copy is false the rows keep their sizes but hold zeros until copy() fills them.
			layers[i] = new int[other.layers[i].length];
			if (copy) {
				int j = 0;
				for (j = 0; j < other.layers[i].length; j++, k++) {
					// Copy the node numbers
					layers[i][j] = other.layers[i][j];
				}
			}
		}
	}

	// Creates a layer object from its string description
	// BufferedReader is used to allow a mark and reset to read input twice.

	public Layers(BufferedReader reader) throws Exception {

		try {
			// Gets all the input lines, ends with ].

			String token1 = "";

			// Read the layers keyword . Assume a line on its own
			String str = reader.readLine();
			if (!str.equals("Layers:")) {
				throw new Exception("No header in Layers file");
			}
			// Counts the number of Layers: Layerscount

			reader.mark(100000);
			// Allows a maximum string with 100000 characters

			// Mark allows reread again so the count can be done first

			layerCount = 0;
			// First pass only counts lines. Each must start with "[" and end with "]" or "]."; the
			// "]." token marks the last layer. A blank line makes nextToken throw.
			do {

				str = reader.readLine();
				StringTokenizer st = new StringTokenizer(str);
				int count = st.countTokens();
				if (!st.nextToken().equals("[")) {
					throw new Exception("No [ in Layers");
				}
				for (int i = 1; i < count; i++) {
					token1 = st.nextToken();
				}
				if (!((token1.equals("]")) || (token1.equals("].")))) // Cierre corchete
				{
					throw new Exception("No ] in Layers");
				}
				layerCount++;
			} while (!token1.equals("].")); // cierre de layers = linea that termina con punto

			layers = new int[layerCount][];

			// Rewind and read the marked inputs again

			reader.reset();

			int count;

			for (int i = 0; i < layerCount; i++) {
				str = reader.readLine();
				StringTokenizer st = new StringTokenizer(str);
				// El separador por defecto: "\t\n\r"; del espacio, tabulace, retorno de c.vuelta, avance de linea
				count = st.countTokens() - 2; // Contando las llaves [ y ]
				token1 = st.nextToken(); // Abre llave

				layers[i] = new int[count];
				for (int j = 0; j < count; j++) {

					token1 = st.nextToken();
					layers[i][j] = Integer.parseInt(token1);
				}
			}

		} // try
		catch (Exception e) {
			throw e;
		}
	}

	// Writes this layer to a string

	@Override
	public String toString() {
		// Produces the text the reader constructor parses. For example, "Layers:\n[ 0 1 ]\n[ 2 ]."
		// puts the period right after the last bracket so it reads as "].".
		String text = "Layers:";
		for (int i = 0; i < layerCount; i++) {
			text += "\n[ ";
			for (int j = 0; j < layers[i].length; j++) {
				text += layers[i][j] + " ";
			}
			text += "]";
		}
		text += ".\n";
		return text;
	}

	// Just copies the values from the original source into the current structure

	void copy(Layers source) {
		// Assumes source has the same layer count and sizes as this object.
		for (int i = 0; i < layerCount; i++) {
			for (int j = 0; j < source.layers[i].length; j++) {
				layers[i][j] = source.layers[i][j];
			}
		}
	}

	// Writes the layers to the screen

	public void print() {
		PrintWriter systemWriter = new PrintWriter(System.out);
		BufferedWriter writer = new BufferedWriter(systemWriter);
		print(writer);
	}

	// Writes layers in string format

	public void print(BufferedWriter writer) {
		try {
			writer.write("Layers:");
			for (int i = 0; i < layerCount; i++) {
				writer.write("\n[ ");
				for (int j = 0; j < layers[i].length; j++) {
					writer.write(String.valueOf(layers[i][j]));
					writer.write(" ");
				}
				writer.write("]");
			}
			writer.write(".\n");
			writer.flush();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// Return the node at a given position of a layer

	public int node(int layer, int position) {
		return layers[layer][position];
	}

	// Returns the number of layers - distributed layers

	public int size() {
		return layerCount;
	}

	// Returns the number of nodes in a layer

	public int size(int layer) {
		return layers[layer].length;
	}

	// Returns the number of inputs for the Net

	public int inputs() {
		return layers[0].length;
	}

	// Returns the number of outputs for the Net

	public int outputs() {
		return layers[layerCount - 1].length;
	}

	// Returns the number of nodes in the Net (all layers)

	public int nodes() {
		int sum = 0;
		for (int i = 0; i < layerCount; i++) {
			sum += size(i);
		}
		return sum;
	}

	// Returns the size number of Y nodes (all layers except inputs)
	public int ynodes() {
		int sum = 0;
		for (int i = 1; i < layerCount; i++) {
			sum += size(i);
		}
		return sum;
	}

	// Transforms a Net node number to X numbering
	// X numbering is used as input to update or activation routines
	public int x(int node) {
		// Worked case with 2 inputs: net node 3 is X 4 and Y 1; ytox(1) = 4 and xtoy(4) = 1.
		return node + 1;
	}

	// Transforms a Net node number to Y numbering
	// Y numbering is used as output from update or activation routines
	public int y(int node) {
		return node - inputs();
	}

	// Transforms a Y numbering to X output numbering [0..YCount-1] --> [1..xCount ]
	public int ytox(int node) {
		return node + inputs() + 1;
	}

	// Transforms an X output numbering to Y numbering [1..xCount ] --> [0..YCount-1]
	public int xtoy(int node) {
		return node - inputs() - 1;
	}

	// Transforms a numbering that selects Y nodes to Net nodes
	// (Net nodes are nodes in the net, also called distributed layers
	// [Y numbering: 0..YCount-1 ] --> [ inputs..nodes ]
	public int yton(int node) {
		return node + inputs();
	}

	// Transforms an X numbering to a Net node number
	public int xton(int node) {
		return node - 1;
	}

	// Returns the layer number to which a node belongs

	public int layer(int node) {
		// Fast response for inputs
		int layer = 0;

		// Linear search
		if (node == layers[layer][0]) {
			return layer;
		}
		// Returns the layer before the first layer whose first node exceeds node. With [0 1], [2 3
		// 4], [5], node 3 returns 1. A negative node returns -1 on the first pass.
		while (layer < layerCount) {

			if (node < layers[layer][0]) {
				return layer - 1;

			}

			layer++; // Increase to prepare search for the next layer

		} // while

		// We could use a binary search, as we have ordered nodes!

		// Now check the last node of the last layer, these are outputs
		if (node <= layers[layer - 1][size(layer - 1) - 1]) {
			// Nodes past every layer start are checked against the very last node: node 5 returns
			// 2, node 6 returns -1.
			return layer - 1;
		}
		// Could not find
		return -1;
	}

	// Get the minimum range of the am layer

	int minrange(int layer) {
		return layers[layer][0];
	}

	// Get the maximum range of the am layer

	int maxrange(int layer) {
		// Exclusive upper bound: [2 3 4] gives 5.
		return layers[layer][size(layer) - 1] + 1;
	}

	// Adds a new node into the layer of the given node, right after it.
	// The nodes that follow it are renumbered.

	public void addNode(int node) {

		// Detect the layer
		int layerIndex = layer(node);

		// Shift all nodes higher than the inserted one.
		// Increase in 1 the total nodes in the net each time
		int count = size(layerIndex);
		// The new node takes number node+1 right after node. Later nodes in this layer move up by
		// one. addNode(3) on [0 1], [2 3 4], [5] gives [0 1], [2 3 4 5], [6].
		int[] newLayer = new int[count + 1];
		int i = 0, j = 0;
		while (i < count) {
			if (layers[layerIndex][i] < node) {
				newLayer[j] = layers[layerIndex][i];
			} else if (layers[layerIndex][i] == node) {
				newLayer[j] = node;
				j++;
				newLayer[j] = node + 1;
			} else {
				newLayer[j] = layers[layerIndex][i] + 1;
			}
			i++;
			j++;
		}

		layers[layerIndex] = newLayer;

		// Increase the nodes number of the next layers (putting the new node on the layer)
		for (int k = layerIndex + 1; k < layers.length; k++) {
			// Every later layer shifts by one to keep the numbering consecutive.
			for (int i1 = 0; i1 < size(k); i1++) {
				layers[k][i1]++;
			}
		}
	}

	// Delete a given node from its layer. The nodes that follow it are renumbered.
	// If it is the only node of its layer, the whole layer is deleted.
	public void deleteNode(int node) {

		// Detect the layer
		int layerIndex = layer(node);

		int count = size(layerIndex);
		// deleteNode(3) on [0 1], [2 3 4], [5] gives [0 1], [2 3], [4]. Removing a layer's last
		// node removes the layer.
		if (count > 1) {
			int[] newLayer = new int[count - 1];
			int i, j = 0;
			for (i = 0; i < count; i++) {
				if (layers[layerIndex][i] < node) {
					newLayer[j] = layers[layerIndex][i];
					j++;
				} else if (layers[layerIndex][i] > node) {
					newLayer[j] = layers[layerIndex][i] - 1;
					j++;
				}
			}

			layers[layerIndex] = newLayer;

			// Decrease node sequential numbers on the next layers
			for (int k = layerIndex + 1; k < layers.length; k++) {
				for (i = 0; i < size(k); i++) {
					layers[k][i]--;
				}
			}
		} // if it is not the only node of the layer
		else /* Only node on this layer */
		{
			deleteLayer(layerIndex);
		}
	}

	// Deletes a layer
	// These are the layers, not the net (distributed layers)

	public void deleteLayer(int al) {
		int i;
		int nn = size(al);
		layerCount--;
		int[][] newLayers = new int[layerCount][];
		// Copies all other Y layers
		for (i = 0; i < al; i++) {
			newLayers[i] = layers[i];
		}
		for (i = al + 1; i <= layerCount; i++) {
			newLayers[i - 1] = layers[i];
		}
		layers = newLayers;
		// Decrease node sequential numbers on the next layers
		for (int k = al; k < layerCount; k++) {
			for (i = 0; i < size(k); i++) {
				// Later layers drop by the removed layer's size. Deleting layer 1 of [0 1], [2 3
				// 4], [5] gives [0 1], [2].
				layers[k][i] = layers[k][i] - nn;
			}
		}
	}

	// Adds a new layer with one node after an existing one
	// These are layers, not the distributed layers
	public void addLayer(int nl) {
		layerCount++;
		int[][] newLayers = new int[layerCount][];
		// Copies all the prior layers
		for (int i = 0; i <= nl; i++) {
			newLayers[i] = layers[i];
		}
		newLayers[nl + 1] = new int[1];
		// The new single node follows the last node of layer nl. addLayer(1) on [0 1], [2 3 4],
		// [5] gives [0 1], [2 3 4], [5], [6].
		newLayers[nl + 1][0] = layers[nl][size(nl) - 1] + 1;

		// Copy the other layers
		for (int i = nl + 1; i < layers.length; i++) {
			// layers still refers to the old array here, so its length is the old layer count.
			newLayers[i + 1] = layers[i];
		}
		layers = newLayers;

		// Increase the node numbers on the next layers
		for (int k = nl + 2; k < layers.length; k++) {
			for (int i = 0; i < size(k); i++)
			{
				layers[k][i]++;
			}
		}
	}

} // class Layers
