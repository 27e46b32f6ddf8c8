package ann;

import data.DataTypeEnum;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;

import utils.MatUtils;

/**
 * Rede neuronal feedforward (FF)
 */

public class FF extends SANN implements Serializable
{
	// FF() - um construtor vazio
	public FF() { }
	// FF(Filename) - le de um ficheiro
	public FF(String Filename) throws Exception
	{
		FileReader f=new FileReader(Filename);
		BufferedReader B = new BufferedReader(f);
		// The stream holds the weight matrix, then the node functions, then the layers, and they
		// are read in that order. The reader is closed even when parsing fails.
		try{
			matrix=new FFWM(B);
			n=Function.readAll(B);
			l=new Layers(B);
			ep=0;
			}
		finally { B.close(); }
	}
	// FF(BufferedReader B) - le de um segmento de ficheiro
	public FF(BufferedReader B) throws Exception
	{
		// Reads the same three sections in the same order from the current position. The reader
		// stays open for the caller.
		matrix=new FFWM(B);
		n=Function.readAll(B);
		l=new Layers(B);
		ep=0;
	}
	// FF(FF f) - cria uma copia (independente)
	public FF(FF f)
	{
		// Deep copy: the matrix and every Function are duplicated, so training one network leaves
		// the other unchanged.
		matrix=new FFWM((FFWM)f.matrix);
		n=new Function [f.n.length];
		for (int i=0; i<f.n.length;i++)
			n[i]=new Function(f.n[i]);
		l=new Layers(f.l);
		ep=f.ep;
	}
	// FF(FF f,boolean copy) - cria uma copia (dependente ou independente)
	public FF(FF f, boolean copy)
	{
		// With copy false only the shape is kept. The matrix starts with no connections and zero
		// weights, and each node gets a default Function.
		matrix=new FFWM((FFWM)f.matrix,copy);
		n=new Function [f.n.length];
		if (copy) for (int i=0; i<f.n.length;i++)
									n[i]=new Function(f.n[i]);
		else for (int i=0; i<f.n.length;i++)
									n[i]=new Function();
		l=new Layers(f.l,copy);
		ep=f.ep;
	}
	// FF(layers, function, bias, shortcuts) cria uma rede nova
	// layers - int[] (nodes por layer, layers[0]=inputs,layers[layers.length-1]=outputs)
	// function - funcao de activacao
	// bias - existencia (true) ou nao (f) de uma bias em cada no
	// shortcuts - existencia (true) ou nao (f) de conexoes directos entre os inputs e as saidas
	public FF(int [] layers,int f,boolean bias,boolean shortcuts)
	{
		l=new Layers(layers);
		n=Function.nodes(l.ynodes(),f);
		matrix=new FFWM(l,bias,shortcuts);
	}

	// FF(layers, function, bias, shortcuts)
	// a diferenca para o anterior e' que indica-se a funcao de activacao para cada camada
	public FF(int [] layers,int []f,boolean bias,boolean shortcuts)
	{
		l=new Layers(layers);
		n=Function.nodes(l.ynodes(),layers,f);
		matrix=new FFWM(l,bias,shortcuts);
	}

	// FF(layers, functions, bias, shortcuts)
	// a diferenca para o anterior e' que indica-se a funcao de activacao para cada no
	public FF(int [] layers,Function [] nodes,boolean bias,boolean shortcuts)
	{
		// The array is stored as given, not copied. It needs one entry per non-input node.
		n=nodes;
		l=new Layers(layers);
		matrix=new FFWM(l,bias,shortcuts);
	}

	// FF(layers, functions, matrix)
	// a diferenca para o anterior e' que indica-se a matriz de pesos
	public FF(int [] layers,Function [] nodes,FFWM ffwm)
	{
		n=nodes;
		l=new Layers(layers);
		matrix=ffwm;
	}

	// FF(NNDataMatrix,h1) - aloca a RN para ser compativel com o formato NNDataMatrix
	public FF(NNDataMatrix dm,int hidden)
	{
		// Bias and shortcuts are always on. A hidden count of 0 or less builds a network with no
		// hidden layer.
		boolean bias=true,shortcuts=true;
		int [] layers;
		int nodes;
		if (hidden>0)	{
						layers=new int[3];
						layers[0]=dm.getNNInputs();
						layers[1]=hidden;
						layers[2]=dm.getNNOutputs();
						nodes=layers[1]+layers[2];
						}
		else
		{
			layers=new int[2];
			layers[0]=dm.getNNInputs();
			layers[1]=dm.getNNOutputs();
			nodes=layers[1];
		}
		Function ff[]=new Function [nodes];
		// These two Function objects are shared by every node that uses them.
		Function Sigmoid=new Function(Function.SIGMOID),Linear=new Function(Function.LINEAR);
		int i=0;
		// Hidden nodes come first in n, so i then continues at the first output slot.
		if (hidden>0) for (;i<layers[1];i++) ff[i]=Sigmoid;
		// tratamento de variavel output (binarizacao) e respectivo espaco
		for (int j=0;j<dm.getDM().getOutputs();j++)
		{
			int k=dm.getDM().getOutput(j);
			// Each output node gets a function by its type. For example, one continuous output
			// plus one MCLASS output with 3 values gives Linear, Sigmoid, Sigmoid, Sigmoid.
			if (dm.getDM().getDatatype(k).isContinuous())
																								{ff[i]=Linear;i++;}
			else
			{
				NormPar NP=dm.getNormPar(k);
				if (NP.getMode()==NormPar.MCLASS) // binarizacao: um no por valor
																						 {
																						for(int v=0;v<((DataTypeEnum)dm.getDM().getDatatype(k)).getCardinality();v++) {ff[i]=Sigmoid;i++;}
																						}
				else																							{ff[i]=Sigmoid;i++;}
			}
		}
		n=ff;
		l=new Layers(layers);
		matrix=new FFWM(l,bias,shortcuts);
	}

	@Override
	public void output(double input[],double output[]) { ((FFWM)matrix).output(input,l,n,output); }

	// epoch - reagrupa algoritmos com assinaturas iguais sob uma forma uniforme
	@Override
	public void epoch(Cases c,int alg,double [] algpar,WeightMatrix [] wargs)
	{
		// An unknown alg code leaves the network unchanged.
		switch(alg)
			{
			case SANN.Backprop:
				backprop(c,algpar);
				break;
			case SANN.BackpropBatch:
				backpropbatch(c,algpar);
				break;
			case SANN.Momentum:
				// This cast needs the array's runtime type to be FFWM[], as returned by initargs
				// for the same alg.
				momentum(c,algpar,(FFWM[])wargs);
				break;
			case SANN.MomentumBatch:
				momentumbatch(c,algpar,(FFWM[])wargs);
				break;
			case SANN.Quickprop:
				quickprop(c,algpar,(FFWM[])wargs);
				break;
			case SANN.Rprop:
				rprop(c,algpar,(FFWM[])wargs);
				break;
			}
	}

	// initargs - reagrupa inicializacoes com assinaturas iguais sob uma forma uniforme
	@Override
	public WeightMatrix [] initargs(int alg,double [] algpar)
	{
		WeightMatrix [] res=null;
		switch(alg)
			{
			// The backprop variants keep no state between epochs, so they get no arguments.
			case SANN.Backprop:
			case SANN.BackpropBatch:
				res=null;
				break;
			case SANN.Momentum:
			case SANN.MomentumBatch:
				res=initmomentum(algpar);
				break;
			case SANN.Quickprop:
				res=initquickprop(algpar);
				break;
			case SANN.Rprop:
				res=initrprop(algpar);
				break;
			}
		return(res);
	}

	// gradient - calcula o gradiente do erro da rede na amostra de treino
	// c - as amostras (e' respeitada a lista de elementos de treino Cases.tr)
	// DMAX - erros de saida com valor absoluto abaixo deste limiar sao ignorados
	// grad - matriz onde sao acumulados os incrementos do gradiente
	public void gradient(Cases c,double DMAX,double C,FFWM grad)
	{
		// grad is added to, not cleared, so callers must zero it first.
		int ctraining=c.training();
		for (int i=0;i<ctraining;i++)
			{
			int j=c.tr_i(i);
			((FFWM)matrix).gradient(c.I(j),c.O(j),l,n,DMAX,C,grad);
			}
	}

	public void backprop(Cases c,double par[])
	{
		// par=[rate,dmax,decay]
		FFWM Et=new FFWM((FFWM)matrix);
		// Online update: each case's gradient is applied at once. FFWM.backprop zeroes the
		// connected entries of Et, so the next case starts from zero there.
		Et.set(0.);
		int ctraining=c.training();
		for (int i=0;i<ctraining;i++)
			{
			int j=c.tr_i(i);
			((FFWM)matrix).gradient(c.I(j),c.O(j),l,n,par[1],0.,Et);
			((FFWM)matrix).backprop(par[0],par[2],Et);
			}

	}
	public void backpropbatch(Cases c,double par[])
	{
		// par=[rate,dmax,decay]
		FFWM Et=new FFWM((FFWM)matrix);
		Et.set(0.);
		// Batch update: one weight change per call, from the gradient summed over all training
		// cases.
		gradient(c,par[1],0.,Et);
		((FFWM)matrix).backprop(par[0],par[2],Et);
	}
	public FFWM [] initmomentum(double par[])
	{
		FFWM [] args=new FFWM[1];
		FFWM dwij1=new FFWM((FFWM) matrix);
		dwij1.set(0.);
		args[0]=dwij1; // dw[ij]
		return(args);
	}
	public void momentum(Cases c,double par[],FFWM args[])
	{
		// par=[rate,u,decay,dmax]
		// args[0]=dwij1
		FFWM Et=new FFWM((FFWM)matrix);
		Et.set(0.);
		int ctraining=c.training();
		for (int i=0;i<ctraining;i++)
			{
			int j=c.tr_i(i);
			((FFWM)matrix).gradient(c.I(j),c.O(j),l,n,par[3],par[2],Et);
			((FFWM)matrix).momentum(par[0],par[1],Et,args[0]);
			}

	}
	public void momentumbatch(Cases c,double par[],FFWM args[])
	{
		// par=[rate,u,decay,dmax]
		// args[0]=dwij1
		FFWM Et=new FFWM((FFWM)matrix);
		Et.set(0.);
		gradient(c,par[3],par[2],Et);
		((FFWM)matrix).momentum(par[0],par[1],Et,args[0]);
	}
	public FFWM [] initquickprop(double par[])
	{
		FFWM [] args=new FFWM[3];
		FFWM Et=new FFWM((FFWM) matrix);
		Et.set(0.);
		args[0]=Et; // (E(t)
		FFWM Et1=new FFWM(Et);
		args[1]=Et1; // E(t-1))
		FFWM dwij1=new FFWM(Et);
		args[2]=dwij1; // dw[ij]
		return(args);
	}
	public void quickprop(Cases c,double par[],FFWM args[])
	{
		// par=[rate,v,dv,dmax]
		// args[0..2]=E(t),E(t-1),dw(ij)
		FFWM Et=args[0],Et1=args[1],dwij1=args[2];
		// Et1 and dwij1 carry over between calls, so args must be the same array from
		// initquickprop every epoch.
		Et.set(0.);
		gradient(c,par[3],0.,Et);
		((FFWM)matrix).quickprop(par[0],par[1],par[2],Et,Et1,dwij1);
	}
	public FFWM [] initrprop(double par[])
		{
			FFWM [] args=new FFWM[5];
			FFWM Et=new FFWM((FFWM) matrix);
			Et.set(0.);
			args[0]=Et; // (E(t)
			FFWM Et1=new FFWM(Et);
			args[1]=Et1; // E(t-1))
			FFWM dij=new FFWM(Et);
			// Every step size starts at par[0]. Et1 starts at zero, so the first update takes the
			// product==0 branch in FFWM.rprop.
			dij.set(par[0]);
			args[2]=dij; // delta[ij]
			FFWM dij1=new FFWM(dij);
			args[3]=dij1; // delta[ij](t-1)
			FFWM dwij1=new FFWM(Et);
			args[4]=dwij1; // dw[ij](t-1)
			return(args);
		}
		public void rprop(Cases c,double par[],FFWM args[])
		{
			// par=[delta inicial,dmax,decay]
			// args[i]=[E(t),E(t-1),delta(ij),delta(ij)(t-1),dw(ij)(t-1)]
			args[0].set(0.);
			// No output threshold or offset is used here. par[1] is passed instead as the step cap
			// of FFWM.rprop.
			gradient(c,0.,0.,args[0]);
			((FFWM)this.matrix).rprop(par[1],par[2],args[2],args[3],args[0],args[1],args[4]);
		}

		public void addHiddenNode() { addHiddenNode(1.); }
		public void addHiddenNode(double p)  // cria um novo no escolhido aleatoriamente entre os nos escondidos
			{
			// Hidden nodes are numbered right after the inputs, so adding l.inputs() turns a
			// hidden index into a node index.
			int nhidden=l.nodes()-l.outputs()-l.inputs();
			// With no hidden nodes, a one-node hidden layer is created after layer 0.
			if (nhidden>0)
										{
										int node=MatUtils.irandom(nhidden-1)+l.inputs();
										addNode(node,p);
										}
			else addLayer(0);
			}

			public void addNode(int node) { addNode(node,1.); }
			public void addNode(int node,double p)  // adiciona um novo no a seguir ao no dado
				{
				((FFWM)matrix).addNode(node,l,p);
				// The matrix is updated first because FFWM.addNode reads the layout from before
				// the insertion.
				l.addNode(node);
				if (node<l.inputs()) return; // se for input, nao deve ser feito nada na vertente das funcoes
				int ind=l.y(node)+1;
				Function [] new_n=new Function[n.length+1];
				for (int i=0;i<ind;i++) new_n[i]=n[i];
				// Slot ind gets the same Function object as the node before it.
				for (int i=ind;i<=n.length;i++) new_n[i]=n[i-1];
				n=new_n;
				}

				public void addLayer(int nl) { addLayer(nl,1.); }
				public void addLayer(int nl,double p) // cria uma nova layer com um unico no a seguir a layer dada
					{
					// This is the last node of layer nl, and the new layer is inserted right after
					// it.
					int node=l.layers[nl][l.size(nl)-1];
					((FFWM)matrix).addNode(node,l,true,p);
					l.addLayer(nl);
					int ind=l.y(node)+1;
					Function [] new_n=new Function[n.length+1];
					for (int i=0;i<ind;i++) new_n[i]=n[i];
					// ind is 0 when layer nl is the input layer. There is then no earlier function
					// to reuse, so a new sigmoid is made.
					if (ind>0) new_n[ind]=n[ind-1];
					else new_n[ind]=new Function(Function.SIGMOID);
					for (int i=ind+1;i<=n.length;i++) new_n[i]=n[i-1];
					n=new_n;
					}

					public void deleteRandomHiddenNode()  // apaga um no escolhido aleatoriamente entre os nos escondidos
						{
						int nhidden=l.nodes()-l.outputs()-l.inputs();
						if (nhidden>0)
													{
													int node=MatUtils.irandom(nhidden-1)+l.inputs();
													deleteNode(node);
													}
						}

						public void deleteNode(int node) // apaga um no escolhido
							{
							((FFWM)matrix).deleteNode(node,l);
							if (node>=l.inputs()) // se for input, nao deve ser feito nada na vertente das funcoes
								{
								int ind=l.y(node);
								Function [] new_n=new Function[n.length-1];
								for (int i=0;i<ind;i++) new_n[i]=n[i];
								for (int i=ind;i<n.length-1;i++) new_n[i]=n[i+1];
								n=new_n;
								}
							// l is updated last because the matrix and function removal above both
							// index by the old layout.
							l.deleteNode(node);
							}

							/**
							 * args[0] is the data file and args[1] the hidden node count. The
							 * network is saved and reloaded before training, which checks the file
							 * round trip.
							 */
							public static void main(String [] args)
							{
								try {
								NNDataMatrix dm=new NNDataMatrix(args[0]);
								FF ff=new FF(dm,Integer.parseInt(args[1]));
								ff.save(args[0]+".ann");
								ff=new FF(args[0]+".ann");
								ff.random_weights(-1.,1.);
								Cases c=new Cases(args[0]+".dat");
								ANNPars pars=new ANNPars();
								pars.setK(10);
								pars.setMaxEpochs(1000);
								ff.earlystopping(pars,c);
								ff.print();
								}
								catch (Exception e) {   System.out.println(e);e.printStackTrace();     }

							}

}
